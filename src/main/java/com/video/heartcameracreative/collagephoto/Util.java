package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the photo editor and the collage screens: views placed in code and bitmap reads.
 * Every create* helper takes (context, x, y, w, h): the view gets LayoutParams(w, h) with the
 * gravity its name says, and x/y are the margins from that edge (offsets from the centre for a
 * centred axis).
 */
public class Util {

	/**
	 * Gives view FrameLayout.LayoutParams(w, h) with the given gravity; x is the right margin for a
	 * right gravity, else the left margin; y is the bottom margin for a bottom gravity, else the top one.
	 */
	private static <T extends View> T place(T view, int x, int y, int w, int h, int gravity) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, gravity);
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
			params.rightMargin = x;
		} else {
			params.leftMargin = x;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			params.bottomMargin = y;
		} else {
			params.topMargin = y;
		}
		view.setLayoutParams(params);
		return view;
	}

	public static FrameLayout createLayer(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
	}

	public static FrameLayout createLayerLeft(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static FrameLayout createLayerRight(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public static FrameLayout createLayerBottom(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/** For a tile added to a LinearLayout row: LinearLayout.LayoutParams(w, h), margins left x, top y. */
	public static FrameLayout createLayerLin(Context c, int x, int y, int w, int h) {
		FrameLayout layout = new FrameLayout(c);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		layout.setLayoutParams(params);
		return layout;
	}

	/** The top part inside such a tile (its parent is the tile's FrameLayout). */
	public static FrameLayout createLayerLinTop(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameTop(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameBottom(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameCenter(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
	}

	public static ImageView createImageView(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.CENTER);
	}

	public static ImageView createImageViewLeft(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageViewRight(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageViewLeftTOP(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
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

	public static Button createImageViewButton(Context c, int x, int y, int w, int h) {
		return place(new Button(c), x, y, w, h, Gravity.CENTER);
	}

	/** The view drawn into an ARGB_8888 bitmap of its size. */
	public static Bitmap getBitmapFromView(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap readSdCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Note the order: asset path first, then the context. */
	public static Bitmap readAssets(String assetPath, Context c) {
		return getBitmapFromAsset(c, assetPath);
	}

	public static Bitmap getBitmapFromAsset(Context c, String assetPath) {
		try {
			InputStream in = c.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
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
