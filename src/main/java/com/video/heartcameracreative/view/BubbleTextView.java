package com.video.heartcameracreative.view;

import android.content.Context;
import android.view.View;

/**
 * The text sticker, the counterpart of StickerView for text. The editor never makes one; it only
 * takes the current one (always null) out of edit mode, so the class has nothing more.
 */
public class BubbleTextView extends View {

	public BubbleTextView(Context context) {
		super(context);
	}

	public void setInEdit(boolean isInEdit) {
	}
}
