// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): only the members this app
// calls (the Guidelines value it asks for), written from its calls, plus the view CropImageActivity
// shows: the picture fitted in the view with a crop rectangle and its guidelines over it. A finger
// near a corner moves that corner; inside the rectangle it moves the whole rectangle. The
// rectangle starts as the whole picture.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

	public enum Guidelines {
		ON
	}

	private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

	private Bitmap bitmap;
	// the crop rectangle in bitmap pixels
	private final RectF crop = new RectF();
	// where the bitmap is drawn in the view
	private final RectF shown = new RectF();
	private float scale = 1;
	private int dragMode = NONE;
	private float lastX, lastY;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public CropImageView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		shadePaint.setColor(Color.argb(150, 0, 0, 0));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		guidePaint.setColor(Color.argb(170, 255, 255, 255));
		guidePaint.setStrokeWidth(1 * density);
		cornerPaint.setColor(Color.WHITE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		layoutBitmap();
		invalidate();
	}

	/**
	 * The part of the bitmap inside the crop rectangle.
	 */
	public Bitmap getCroppedImage() {
		int left = Math.max(0, Math.round(crop.left));
		int top = Math.max(0, Math.round(crop.top));
		int right = Math.min(bitmap.getWidth(), Math.round(crop.right));
		int bottom = Math.min(bitmap.getHeight(), Math.round(crop.bottom));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutBitmap();
	}

	// fits the bitmap in the view, centred
	private void layoutBitmap() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		shown.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
	}

	private float viewX(float bitmapX) {
		return shown.left + bitmapX * scale;
	}

	private float viewY(float bitmapY) {
		return shown.top + bitmapY * scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
		float l = viewX(crop.left), t = viewY(crop.top), r = viewX(crop.right), b = viewY(crop.bottom);
		// shade outside the rectangle
		canvas.drawRect(shown.left, shown.top, shown.right, t, shadePaint);
		canvas.drawRect(shown.left, b, shown.right, shown.bottom, shadePaint);
		canvas.drawRect(shown.left, t, l, b, shadePaint);
		canvas.drawRect(r, t, shown.right, b, shadePaint);
		// guidelines ON: the rule of thirds
		for (int i = 1; i < 3; i++) {
			float x = l + (r - l) * i / 3f;
			float y = t + (b - t) * i / 3f;
			canvas.drawLine(x, t, x, b, guidePaint);
			canvas.drawLine(l, y, r, y, guidePaint);
		}
		canvas.drawRect(l, t, r, b, borderPaint);
		float c = 4 * density;
		canvas.drawCircle(l, t, c, cornerPaint);
		canvas.drawCircle(r, t, c, cornerPaint);
		canvas.drawCircle(l, b, c, cornerPaint);
		canvas.drawCircle(r, b, c, cornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragMode = modeAt(x, y);
			lastX = x;
			lastY = y;
			invalidate();
			return dragMode != NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragMode != NONE) {
				drag((x - lastX) / scale, (y - lastY) / scale);
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = NONE;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	// a corner within reach of the finger, else the inside of the rectangle, else nothing
	private int modeAt(float x, float y) {
		float reach = 24 * density;
		float l = viewX(crop.left), t = viewY(crop.top), r = viewX(crop.right), b = viewY(crop.bottom);
		if (near(x, y, l, t, reach)) {
			return TOP_LEFT;
		}
		if (near(x, y, r, t, reach)) {
			return TOP_RIGHT;
		}
		if (near(x, y, l, b, reach)) {
			return BOTTOM_LEFT;
		}
		if (near(x, y, r, b, reach)) {
			return BOTTOM_RIGHT;
		}
		if (x >= l && x <= r && y >= t && y <= b) {
			return MOVE;
		}
		return NONE;
	}

	private static boolean near(float x, float y, float px, float py, float reach) {
		return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
	}

	// dx, dy in bitmap pixels; the rectangle stays inside the bitmap and no smaller than min
	private void drag(float dx, float dy) {
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float min = Math.min(Math.min(bw, bh), 48 * density / scale);
		switch (dragMode) {
		case MOVE:
			dx = Math.max(-crop.left, Math.min(bw - crop.right, dx));
			dy = Math.max(-crop.top, Math.min(bh - crop.bottom, dy));
			crop.offset(dx, dy);
			break;
		case TOP_LEFT:
			crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
			crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
			break;
		case TOP_RIGHT:
			crop.right = Math.min(bw, Math.max(crop.left + min, crop.right + dx));
			crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
			break;
		case BOTTOM_LEFT:
			crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
			crop.bottom = Math.min(bh, Math.max(crop.top + min, crop.bottom + dy));
			break;
		case BOTTOM_RIGHT:
			crop.right = Math.min(bw, Math.max(crop.left + min, crop.right + dx));
			crop.bottom = Math.min(bh, Math.max(crop.top + min, crop.bottom + dy));
			break;
		}
	}
}
