package com.video.heartcameracreative.view;

import android.content.Context;
import android.view.View;

/**
 * The text sticker, the counterpart of StickerView for text. The editor only takes the current one
 * out of edit mode, so the class holds no more than that state.
 */
public class BubbleTextView extends View {
	private boolean isInEdit;

	public BubbleTextView(Context context) {
		super(context);
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}
}
