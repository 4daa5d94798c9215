// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): only the members this app
// calls, written from its calls. activity(uri)...start(activity) opens CropImageActivity for a
// result under CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult reads what it sends back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	// the Uri of the picture to crop
	public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	// the ActivityResult sent back
	public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	private CropImage() {
	}

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/**
	 * The result in the data of onActivityResult, or null when there is none (e.g. cancelled).
	 */
	public static ActivityResult getActivityResult(Intent data) {
		if (data == null) {
			return null;
		}
		return (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
	}

	public static final class ActivityBuilder {

		private final Uri source;

		private ActivityBuilder(Uri source) {
			this.source = source;
		}

		/** The app asks for ON, which is how CropImageView always draws them. */
		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
			return this;
		}

		public void start(Activity activity) {
			Intent intent = new Intent(activity, CropImageActivity.class);
			intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
			activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Carries the Uri of the cropped picture (a JPEG file in the app's cache dir).
	 */
	public static class ActivityResult implements Parcelable {

		private final Uri uri;

		public ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(uri, flags);
		}

		public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
			@Override
			public ActivityResult createFromParcel(Parcel in) {
				return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
			}

			@Override
			public ActivityResult[] newArray(int size) {
				return new ActivityResult[size];
			}
		};
	}
}
