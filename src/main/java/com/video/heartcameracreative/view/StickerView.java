package com.video.heartcameracreative.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the photo: its bitmap is drawn through a matrix, moved with one finger and zoomed
 * and rotated with two. In edit mode a frame is drawn around it, with a delete control at the
 * top-left corner and a bring-to-top control at the top-right corner. Out of edit mode only the
 * bitmap is drawn, so a snapshot of the design holds no frame.
 * The view fills its parent; a touch that starts outside the sticker is not taken, so the views
 * below still get it.
 */
public class StickerView extends View {

	/**
	 * Callbacks of the sticker: the delete control, a touch on the sticker, the top control, and
	 * editing the text of a text sticker.
	 */
	public interface OperationListener {
		void onDeleteClick();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);

		void onEditText(StickerView stickerView);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_DELETE = 3;
	private static final int MODE_TOP = 4;

	private Bitmap mBitmap;
	private Matrix matrix = new Matrix();
	private boolean placed;
	private boolean isInEdit;
	private OperationListener operationListener;

	private Paint paint;
	private Paint framePaint;
	private Paint controlPaint;
	private Paint signPaint;
	private final Path frame = new Path();
	private static final int DELETE_COLOUR = Color.parseColor("#f44336");
	private static final int TO_TOP_COLOUR = Color.parseColor("#2196f3");
	private float controlRadius;

	private int mode = MODE_NONE;
	private float lastX, lastY;
	private float oldDistance, oldRotation;

	public StickerView(Context context, InforEditTextView item, boolean flag) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		controlRadius = 12 * density;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setShadowLayer(density, 0, 0, Color.GRAY);

		controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		signPaint.setColor(Color.WHITE);
		signPaint.setStyle(Paint.Style.STROKE);
		signPaint.setStrokeWidth(2 * density);
		signPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/**
	 * The sticker starts centred, its longer side half the shorter side of the view.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		placed = false;
		if (getWidth() > 0 && getHeight() > 0) {
			place();
		}
		invalidate();
	}

	private void place() {
		int w = getWidth();
		int h = getHeight();
		float scale = Math.min(w, h) * 0.5f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed && mBitmap != null && w > 0 && h > 0) {
			place();
		}
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void moveXY(int dx, int dy) {
		matrix.postTranslate(dx, dy);
		invalidate();
	}

	/**
	 * Turns the sticker by the given degrees about its centre.
	 */
	public void rotate(int degrees) {
		float[] center = getCenter();
		matrix.postRotate(degrees, center[0], center[1]);
		invalidate();
	}

	/**
	 * Multiplies the sticker's size by factor, about its centre.
	 */
	public void zoom(float factor) {
		float[] center = getCenter();
		matrix.postScale(factor, factor, center[0], center[1]);
		invalidate();
	}

	private float[] getCenter() {
		float[] center = { mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f };
		matrix.mapPoints(center);
		return center;
	}

	/**
	 * The sticker's corners on screen: top-left, top-right, bottom-right, bottom-left.
	 */
	private float[] getCorners() {
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float[] corners = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(corners);
		return corners;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, matrix, paint);
		if (!isInEdit) {
			return;
		}
		float[] c = getCorners();
		frame.reset();
		frame.moveTo(c[0], c[1]);
		frame.lineTo(c[2], c[3]);
		frame.lineTo(c[4], c[5]);
		frame.lineTo(c[6], c[7]);
		frame.close();
		canvas.drawPath(frame, framePaint);

		// delete: a red disc with a cross
		float r = controlRadius;
		float s = r * 0.4f;
		controlPaint.setColor(DELETE_COLOUR);
		canvas.drawCircle(c[0], c[1], r, controlPaint);
		canvas.drawLine(c[0] - s, c[1] - s, c[0] + s, c[1] + s, signPaint);
		canvas.drawLine(c[0] - s, c[1] + s, c[0] + s, c[1] - s, signPaint);

		// to top: a blue disc with an upward arrow
		controlPaint.setColor(TO_TOP_COLOUR);
		canvas.drawCircle(c[2], c[3], r, controlPaint);
		canvas.drawLine(c[2], c[3] + s, c[2], c[3] - s, signPaint);
		canvas.drawLine(c[2] - s, c[3], c[2], c[3] - s, signPaint);
		canvas.drawLine(c[2] + s, c[3], c[2], c[3] - s, signPaint);
	}

	private boolean inControl(float cx, float cy, float x, float y) {
		float dx = x - cx;
		float dy = y - cy;
		return dx * dx + dy * dy <= controlRadius * controlRadius * 2;
	}

	private boolean inBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0
				&& point[1] <= mBitmap.getHeight();
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		double dx = event.getX(0) - event.getX(1);
		double dy = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isInEdit) {
				float[] c = getCorners();
				if (inControl(c[0], c[1], x, y)) {
					mode = MODE_DELETE;
					return true;
				}
				if (inControl(c[2], c[3], x, y)) {
					mode = MODE_TOP;
					return true;
				}
			}
			if (!inBitmap(x, y)) {
				mode = MODE_NONE;
				return false;
			}
			mode = MODE_DRAG;
			lastX = x;
			lastY = y;
			if (operationListener != null) {
				operationListener.onEdit(this);
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mode == MODE_DRAG && event.getPointerCount() >= 2) {
				mode = MODE_ZOOM;
				oldDistance = spacing(event);
				oldRotation = rotation(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				float distance = spacing(event);
				float angle = rotation(event);
				float midX = (event.getX(0) + event.getX(1)) / 2;
				float midY = (event.getY(0) + event.getY(1)) / 2;
				if (oldDistance > 0) {
					float scale = distance / oldDistance;
					matrix.postScale(scale, scale, midX, midY);
				}
				matrix.postRotate(angle - oldRotation, midX, midY);
				oldDistance = distance;
				oldRotation = angle;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the gesture ends with the second finger; a new touch starts the next one
			if (mode == MODE_ZOOM) {
				mode = MODE_NONE;
			}
			break;
		case MotionEvent.ACTION_UP:
			// the controls act on release, so the view is not removed while its down event is
			// being dispatched
			if (isInEdit) {
				float[] c = getCorners();
				if (mode == MODE_DELETE && inControl(c[0], c[1], x, y)) {
					if (operationListener != null) {
						operationListener.onDeleteClick();
					}
				} else if (mode == MODE_TOP && inControl(c[2], c[3], x, y)) {
					if (operationListener != null) {
						operationListener.onTop(this);
					}
				}
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}
}
