/*
 * Host-side stand-in (not part of the app, which has no Application class of its own): the
 * Application that Robolectric, the app's host here, creates for the start command and the tests
 * (robolectric.properties). It installs the host's stand-ins for device parts before any screen
 * of the app runs.
 */
package com.video.heartcameracreative.host;

import android.app.Application;

public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HostMedia.install();
		org.robolectric.Robolectric.setupContentProvider(HostMediaStore.class, android.provider.MediaStore.AUTHORITY);
		HostMediaRecorder.addCameras();
	}
}
