package com.video.heartcameracreative.selectphoto.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

/**
 * Base of the picture picker: asks for the storage permission and calls permissionGranted()
 * once it is there.
 */
public class HelperActivity extends Activity {
	/** The subclass hands over its root view; nothing here needs it. */
	protected void setView(View view) {
	}

	/** Calls permissionGranted() at once when the permission is held, else asks for it. */
	protected void checkPermission() {
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Constants.PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
			permissionGranted();
		} else {
			requestPermissions(Constants.PERMISSIONS, Constants.PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == Constants.PERMISSION_REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			permissionGranted();
		}
	}

	/** Overridden by the subclass to start loading. */
	protected void permissionGranted() {
	}
}
