/*
 * Holds app-wide values: the server base that AppUtil prefixes to remote endpoints, the package
 * name used as the storage folder, ad ids and the image suffix.
 */
package com.video.heartcameracreative;

public class AppConst {

	// A setting (system property "heartcamera.server") so that runs here point it at this machine.
	public static String URL_SEVER = System.getProperty("heartcamera.server", "http://203.0.113.10");
	public static String PACKAGE_APP = "com.video.heartcameracreative";

	// == AdMob
	public static String id_baner_admob = "YOUR_ADMOB_BANNER_ID";
	public static String id_full_admob = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String id_native = "YOUR_ADMOB_NATIVE_ID";

	public static String prefixImageJPG = ".jpg";

}
