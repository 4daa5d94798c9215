package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * Helpers of the photo editor and the collage screens: views placed in code and bitmap reads,
 * beside those of lib.Util that they share (same names, same behaviour).
 * Every create* helper takes (context, x, y, w, h): the view gets LayoutParams(w, h) with the
 * gravity its name says, and x/y are the margins from that edge (offsets from the centre for a
 * centred axis).
 */
public class Util extends com.video.heartcameracreative.lib.Util {

	public static FrameLayout createLayerLeft(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static FrameLayout createLayerRight(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/** The top part inside a tile (its parent is the tile's FrameLayout). */
	public static FrameLayout createLayerLinTop(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameBottom(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameCenter(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
	}

	public static ImageView createImageViewRight(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageViewRightTOP(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.TOP);
	}

	public static ImageView createImageViewLeftBOTTOM(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.BOTTOM);
	}

	public static ImageView createImageViewRightBOTOOM(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.BOTTOM);
	}

	public static ImageView createImageViewBottomRight(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.BOTTOM);
	}

	/** The view drawn into an ARGB_8888 bitmap of its size. */
	public static Bitmap getBitmapFromView(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Note the order: asset path first, then the context. */
	public static Bitmap readAssets(String assetPath, Context c) {
		return getBitmapFromAsset(c, assetPath);
	}

	/** Decodes f down-sampled by powers of two while both sides stay at least requiredSize; null on failure. */
	public static Bitmap decodeFile(File f, int requiredSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (requiredSize > 0 && options.outWidth / (sample * 2) >= requiredSize && options.outHeight / (sample * 2) >= requiredSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}
}
