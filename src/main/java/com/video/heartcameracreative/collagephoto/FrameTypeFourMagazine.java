/*
 * Holds four static bitmap slots for a four-cell collage. prepearImage decodes one picked image
 * from a content Uri into the slot named by numberPic, and for frame types 1 to 5 scales it to
 * half the screen width and half its height. The screen size is copied from MainMagazineActivity
 * on each call, so those fields must be set first. destroy recycles every loaded slot and clears
 * it for the next collage.
 */
package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.video.heartcameracreative.lib.Utils;

import java.io.IOException;
import java.io.InputStream;

public class FrameTypeFourMagazine {
	public static int screenHeight, screenWidth;
	public static Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

	/**
	 * Each slot is nulled after it is recycled, so a second call does nothing.
	 */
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
		if (bitmap4 != null) {
			bitmap4.recycle();
		}
		bitmap4 = null;
	}

	/**
	 * Decodes the image for cell numberPic (1 to 4) and scales it to a quarter of the screen;
	 * other values change nothing.
	 */
	public static void prepearImage(Context context, int typeFrame,
			int numberPic, Uri uri) {
		screenHeight = MainMagazineActivity.screenHeight;
		screenWidth = MainMagazineActivity.screenWidth;

		// Default options decode the image at full size; scaling happens only afterwards.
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
			if (numberPic == 3) {
				bitmap3 = BitmapFactory.decodeStream(inputStream, null, options);
			}
			if (numberPic == 4) {
				bitmap4 = BitmapFactory.decodeStream(inputStream, null, options);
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
			if (numberPic == 4)
				bitmap4 = null;
		}

		// decodeStream gives null when the data can't be decoded, so a failed pick stops here and
		// its slot stays null.
		if ((bitmap1 == null && numberPic == 1)
				|| (bitmap2 == null && numberPic == 2)
				|| (bitmap3 == null && numberPic == 3)
				|| (bitmap4 == null && numberPic == 4))
			return;

		// Other frame types keep the full-size decode; e.g. a 1080 x 1920 screen scales to 540 x
		// 960.
		if (typeFrame >= 1 && typeFrame <= 5) {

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
			if (numberPic == 4) {
				bitmap4 = Utils.residfill(bitmap4, screenWidth / 2,
						screenHeight / 2);
			}

		}

	}
}
