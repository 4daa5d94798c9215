package com.video.heartcameracreative.lib;

import android.graphics.Bitmap;

/**
 * Bitmap fitting for the collage cells.
 */
public class Utils {

	/**
	 * Scales src, keeping its aspect, until it covers width x height, then cuts the centred
	 * width x height part. Null for a null src.
	 */
	public static Bitmap residfill(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int scaledWidth = Math.max(width, Math.round(src.getWidth() * scale));
		int scaledHeight = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
		return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
	}
}
