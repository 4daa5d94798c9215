/*
 * Host-side stand-in (not part of the app, which has no Application class of its own): the
 * Application that Robolectric, the app's host here, creates for the start command and the tests
 * (robolectric.properties). It installs the host's stand-ins for device parts before any screen
 * of the app runs.
 */
package com.video.heartcameracreative.host;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HostMedia.install();
		org.robolectric.Robolectric.setupContentProvider(HostMediaStore.class, android.provider.MediaStore.AUTHORITY);
		HostMediaRecorder.addCameras();
		// Robolectric's bitmaps can't be reconfigured to another size as a device's can, which
		// Glide's pool of reused bitmaps relies on: here Glide takes a new bitmap for each image
		if (!Glide.isSetup()) {
			Glide.setup(new GlideBuilder(this).setBitmapPool(new BitmapPoolAdapter()));
		}
	}
}
