// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit): only the members this app calls,
// written from its calls. Three dots in a row that grow and shrink one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {

	@Override
	protected void drawFrame(Canvas canvas, Rect bounds, float phase) {
		float cell = bounds.width() / 3f;
		float radius = Math.min(cell, bounds.height()) / 2f;
		for (int i = 0; i < 3; i++) {
			float cx = bounds.left + cell * i + cell / 2f;
			canvas.drawCircle(cx, bounds.exactCenterY(), radius * pulse(phase, i / 6f), paint);
		}
	}
}
