// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit): only the members this app calls,
// written from its calls. Base of the spinner drawables: draws one frame in one colour from the
// drawable level, which ProgressBar steps through 0..10000 while it spins.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Sprite() {
		paint.setColor(Color.parseColor("#888888"));
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Draws the frame at phase (0 inclusive to 1 exclusive) of the loop inside bounds.
	 */
	protected abstract void drawFrame(Canvas canvas, Rect bounds, float phase);

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) {
			return;
		}
		drawFrame(canvas, bounds, (getLevel() % 10000) / 10000f);
	}

	@Override
	protected boolean onLevelChange(int level) {
		// a new level is a new frame
		return true;
	}

	/**
	 * Scale between 0.3 and 1 of an item whose loop is shifted by offset (0..1).
	 */
	protected static float pulse(float phase, float offset) {
		float p = (phase - offset + 1f) % 1f;
		// up over the first half, down over the second
		float t = p < 0.5f ? p * 2f : (1f - p) * 2f;
		return 0.3f + 0.7f * t;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
