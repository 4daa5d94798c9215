package com.video.heartcameracreative.selectphoto.helpers;

import android.Manifest;

/**
 * Values shared by the picture picker screens.
 */
public class Constants {
	/** How many pictures the picker may return ("limit" extra, 10 when absent). */
	public static int limit;

	public static final int PERMISSION_REQUEST_CODE = 1000;
	/** The picker reads the pictures and writes the frames under the external storage. */
	public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
