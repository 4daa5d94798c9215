/*
 * Holds two static bitmap slots for a two-cell collage that splits the screen into top and bottom
 * halves. prepearImage decodes into the slot named by numberPic, then scales the image to full
 * screen width and half height. destroy recycles both slots and nulls them.
 */
package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.video.heartcameracreative.lib.Utils;

import java.io.IOException;
import java.io.InputStream;

public class FrameTypeTowMagazine {
	public static int screenHeight, screenWidth;
	public static Bitmap bitmap1, bitmap2;

	public static void destroy() {
		if (bitmap1 != null) {
			bitmap1.recycle();
		}
		bitmap1 = null;
		if (bitmap2 != null) {
			bitmap2.recycle();
		}
		bitmap2 = null;
	}

	

	/**
	 * Decodes the image for cell numberPic (1 or 2); other values leave both slots unchanged.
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
			if (numberPic == 2) {
				bitmap2 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// a picture that can't be opened empties its slot, so the pick is reported as failed
			if (numberPic == 1)
				bitmap1 = null;
			if (numberPic == 2)
				bitmap2 = null;
		}

		// The call returns when the requested slot decoded to null, so nothing is scaled.
		if ((bitmap1 == null && numberPic == 1)
				|| (bitmap2 == null && numberPic == 2))
			return;

		if (typeFrame >= 1) {

			if (numberPic == 1) {
				// E.g. a 1080 x 1920 screen gives 1080 x 960 for each half.
				bitmap1 = Utils.residfill(bitmap1, screenWidth, screenHeight / 2);
			}

			if (numberPic == 2) {
				bitmap2 = Utils.residfill(bitmap2, screenWidth, screenHeight / 2);
			}
		}
	}
}
