package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.video.heartcameracreative.lib.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the single decoded bitmap for a one-cell magazine layout.
 */
public class FrameTypeOneMagazine {
	public static int screenHeight, screenWidth;
	public static Bitmap bitmap1;

	public static void destroy() {
		if (bitmap1 != null) {
			bitmap1.recycle();
		}
		bitmap1 = null;
	}

	

	/**
	 * Only numberPic 1 loads an image; the result is scaled to the full screen.
	 */
	public static void prepearImage(Context context, int typeFrame,
			int numberPic, Uri uri) {
		screenHeight = MainMagazineActivity.screenHeight;
		screenWidth = MainMagazineActivity.screenWidth;

		BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			InputStream inputStream = context.getContentResolver()
					.openInputStream(uri);
			if (numberPic == 1) {
				bitmap1 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// a picture that can't be opened empties its slot, so the pick is reported as failed
			bitmap1 = null;
		}

		if ((bitmap1 == null && numberPic == 1))
			return;

		// Scaling runs for any type from 1 up even when numberPic is not 1, so bitmap1 may be null
		// here.
		if (typeFrame >= 1) {
			bitmap1 = Utils.residfill(bitmap1, screenWidth, screenHeight);

		}

	}
}
