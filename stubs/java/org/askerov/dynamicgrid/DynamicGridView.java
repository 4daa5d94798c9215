// Stand-in for DynamicGrid (org.askerov.dynamicgrid): only the members this app calls, written
// from its calls. A GridView with an edit mode: while it is on, a finger put on an item and moved
// over another cell carries the item there (the adapter's list is reordered as the finger goes).
// Outside edit mode it is a plain GridView.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

	private boolean editMode;
	// position of the item under the finger being dragged, or INVALID_POSITION
	private int dragPosition = INVALID_POSITION;

	public DynamicGridView(Context context) {
		super(context);
	}

	/**
	 * Turns edit mode on. position is the item a touch still in progress (e.g. the one that made
	 * a long click) drags on; a new touch picks the item under the finger.
	 */
	public void startEditMode(int position) {
		editMode = true;
		dragPosition = position;
	}

	public void stopEditMode() {
		editMode = false;
		dragPosition = INVALID_POSITION;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// in edit mode the grid takes every touch, so the item cells never keep one
		if (editMode) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editMode) {
			return super.onTouchEvent(event);
		}
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = position;
			break;
		case MotionEvent.ACTION_MOVE:
			ListAdapter adapter = getAdapter();
			if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition
					&& adapter instanceof BaseDynamicGridAdapter) {
				((BaseDynamicGridAdapter) adapter).reorderItems(dragPosition, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			// ends what the grid may still track from a touch that began before edit mode
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		return true;
	}
}
