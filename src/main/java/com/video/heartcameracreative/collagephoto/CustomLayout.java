/*
 * A transparent FrameLayout that draws one closed polygon, built once from a point list, in a
 * single colour. setStokre switches between a filled shape and an outline of the given width.
 */
package com.video.heartcameracreative.collagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class CustomLayout extends FrameLayout {
	Paint paint;
	Path path;
	List<Point> listPoint;
	int colorFile;
	int stoke = 0;
	/**
	 * listPoint needs at least one point, or get(0) throws. The path joins the points in order and
	 * closes back to the first one.
	 */
	public CustomLayout(Context context, List<Point> listPoint, int color) {

		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		this.listPoint = listPoint;
		colorFile = color;
		paint = new Paint();
		path = new Path();

		// A software layer makes the path drawing for this view run on the software renderer
		// rather than the GPU.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		path.moveTo(listPoint.get(0).x, listPoint.get(0).y);

		for (int i = 1; i < listPoint.size(); i++) {
			path.lineTo(listPoint.get(i).x, listPoint.get(i).y);
		}
		path.close();

	}

	Region region;

	/**
	 * A stroke of 0 fills the polygon; any other value draws only its outline at that width. Both
	 * choices redraw with the new colour.
	 */
	void setStokre(int stoke, int color) {
		this.stoke = stoke;
		colorFile = color;
		if (paint == null) {
			return;
		}
		if (this.stoke == 0) {
			paint.setStyle(Style.FILL);
		} else {
			paint.setStyle(Style.STROKE);
		}
		paint.setStrokeWidth(this.stoke);
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null) {
			return;
		}
		paint.setColor(colorFile);

		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.drawPath(path, paint);

		canvas.clipPath(path);

		canvas.restore();
	}
}
