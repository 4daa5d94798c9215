// Stand-in for material-range-bar, old package com.appyvet.rangebar: only the members this app
// calls, written from its calls. A bar with one tick per step from tickStart to tickEnd and two
// pins; a drag moves the nearer pin to the nearest tick and reports both pins to the listener.
// Used from XML (layout_cut_audio), so it has the (Context, AttributeSet) constructor.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
				String leftPinValue, String rightPinValue);
	}

	private float tickStart = 0;
	private float tickEnd = 5;
	private final float tickInterval = 1;
	private int tickCount;
	private int leftIndex;
	private int rightIndex;
	// which pin the current drag moves: true = left
	private boolean dragLeft;
	private OnRangeBarChangeListener listener;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.parseColor("#cccccc"));
		barPaint.setStrokeWidth(2 * density);
		rangePaint.setColor(Color.parseColor("#f9265e"));
		rangePaint.setStrokeWidth(4 * density);
		pinPaint.setColor(Color.parseColor("#f9265e"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * density);
		resetTicks();
	}

	public void setTickStart(float tickStart) {
		this.tickStart = tickStart;
		resetTicks();
	}

	public void setTickEnd(float tickEnd) {
		this.tickEnd = tickEnd;
		resetTicks();
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	// new ticks: the pins go to the two ends (one tick only when the range is under one step)
	private void resetTicks() {
		tickCount = Math.max(1, (int) ((tickEnd - tickStart) / tickInterval) + 1);
		leftIndex = 0;
		rightIndex = tickCount - 1;
		invalidate();
	}

	private String valueOf(int index) {
		float value = tickStart + index * tickInterval;
		if (value == (int) value) {
			return String.valueOf((int) value);
		}
		return String.valueOf(value);
	}

	private float pinRadius() {
		return Math.min(14 * density, getHeight() / 4f);
	}

	private float barLeft() {
		return getPaddingLeft() + pinRadius();
	}

	private float barRight() {
		return getWidth() - getPaddingRight() - pinRadius();
	}

	private float xOf(int index) {
		if (tickCount < 2) {
			return barLeft();
		}
		return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
	}

	private int indexAt(float x) {
		if (tickCount < 2 || barRight() <= barLeft()) {
			return 0;
		}
		int index = Math.round((x - barLeft()) / (barRight() - barLeft()) * (tickCount - 1));
		return Math.max(0, Math.min(tickCount - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
		float tick = 2 * density;
		for (int i = 0; i < tickCount; i++) {
			canvas.drawCircle(xOf(i), y, tick, barPaint);
		}
		canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
		drawPin(canvas, leftIndex, y);
		drawPin(canvas, rightIndex, y);
	}

	private void drawPin(Canvas canvas, int index, float y) {
		float r = pinRadius();
		float x = xOf(index);
		canvas.drawCircle(x, y, r, pinPaint);
		canvas.drawText(valueOf(index), x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// the nearer pin; on a tie the side of the touch decides
			float toLeft = Math.abs(x - xOf(leftIndex));
			float toRight = Math.abs(x - xOf(rightIndex));
			dragLeft = toLeft < toRight || (toLeft == toRight && x < xOf(leftIndex));
			getParent().requestDisallowInterceptTouchEvent(true);
			movePin(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			movePin(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			movePin(x);
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	// the pins keep at least one step between them while there are two ticks or more
	private void movePin(float x) {
		int index = indexAt(x);
		int left = leftIndex;
		int right = rightIndex;
		if (dragLeft) {
			left = Math.min(index, Math.max(0, rightIndex - 1));
		} else {
			right = Math.max(index, Math.min(tickCount - 1, leftIndex + 1));
		}
		if (left == leftIndex && right == rightIndex) {
			return;
		}
		leftIndex = left;
		rightIndex = right;
		invalidate();
		if (listener != null) {
			listener.onRangeChangeListener(this, leftIndex, rightIndex, valueOf(leftIndex), valueOf(rightIndex));
		}
	}
}
