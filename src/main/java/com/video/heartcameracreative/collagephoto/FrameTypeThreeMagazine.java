/*
 * Holds three static bitmap slots for a three-cell collage. prepearImage decodes one image from a
 * content Uri into the slot named by numberPic and scales it to half the screen in each direction.
 * The screen size comes from MainMagazineActivity on each call. destroy recycles the slots and
 * nulls them, so a second call is harmless.
 */
package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.video.heartcameracreative.lib.Utils;

import java.io.IOException;
import java.io.InputStream;

public class FrameTypeThreeMagazine {
	public static int screenHeight, screenWidth;
	public static Bitmap bitmap1, bitmap2, bitmap3;

	public static void destroy() {
		if (bitmap1 != null) {
			bitmap1.recycle();
		}
		bitmap1 = null;
		if (bitmap2 != null) {
			bitmap2.recycle();
		}
		bitmap2 = null;
		if (bitmap3 != null) {
			bitmap3.recycle();
		}
		bitmap3 = null;
	}

	

	/**
	 * Decodes the image for cell numberPic (1 to 3); other values leave every slot unchanged.
	 */
	public static void prepearImage(Context context, int typeFrame,
			int numberPic, Uri uri) {
		screenHeight = MainMagazineActivity.screenHeight;
		screenWidth = MainMagazineActivity.screenWidth;

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Only the slot named by numberPic is written; the stream is read once.
		try {
			InputStream inputStream = context.getContentResolver()
					.openInputStream(uri);
			if (numberPic == 1) {
				bitmap1 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			if (numberPic == 2) {
				bitmap2 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			if (numberPic == 3) {
				bitmap3 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// a picture that can't be opened empties its slot, so the pick is reported as failed
			if (numberPic == 1)
				bitmap1 = null;
			if (numberPic == 2)
				bitmap2 = null;
			if (numberPic == 3)
				bitmap3 = null;
		}

		// A null decode ends the call, so a failed image is never passed to the scaler.
		if ((bitmap1 == null && numberPic == 1)
				|| (bitmap2 == null && numberPic == 2)
				|| (bitmap3 == null && numberPic == 3))
			return;

		// The test holds for any type of 1 or more; e.g. a 720 x 1280 screen gives cells of 360 x
		// 640.
		if (typeFrame == 1 || typeFrame == 2 || typeFrame >= 3) {

			if (numberPic == 1) {
				bitmap1 = Utils.residfill(bitmap1, screenWidth / 2,
						screenHeight / 2);
			}

			if (numberPic == 2) {
				bitmap2 = Utils.residfill(bitmap2, screenWidth / 2,
						screenHeight / 2);
			}
			if (numberPic == 3) {
				bitmap3 = Utils.residfill(bitmap3, screenWidth / 2,
						screenHeight / 2);
			}

		}

	}

}
