/*
 * Holds a FrameLayout.LayoutParams together with a width, a height and x and y padding, all
 * public, mutable and set by the constructor.
 */
package com.video.heartcameracreative;

import android.widget.FrameLayout;

public class PaddingVideoInfor {
	public int withd;
	public int height;
	public FrameLayout.LayoutParams params;
	public int paddingx;
	public int paddingy;

	public PaddingVideoInfor(FrameLayout.LayoutParams params, int withd, int height, int paddingx, int paddingy) {
		this.height = height;
		this.withd = withd;
		this.params = params;
		this.paddingx = paddingx;
		this.paddingy = paddingy;
	}
}
