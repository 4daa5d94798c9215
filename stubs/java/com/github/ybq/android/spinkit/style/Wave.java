// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit): only the members this app calls,
// written from its calls. Five vertical bars whose heights run in a wave.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {

	private final RectF bar = new RectF();

	@Override
	protected void drawFrame(Canvas canvas, Rect bounds, float phase) {
		float cell = bounds.width() / 5f;
		for (int i = 0; i < 5; i++) {
			float half = bounds.height() / 2f * pulse(phase, i / 10f);
			bar.set(bounds.left + cell * i + cell * 0.15f, bounds.exactCenterY() - half,
					bounds.left + cell * (i + 1) - cell * 0.15f, bounds.exactCenterY() + half);
			canvas.drawRect(bar, paint);
		}
	}
}
