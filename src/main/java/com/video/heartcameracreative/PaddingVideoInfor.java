package com.video.heartcameracreative;

import android.widget.FrameLayout;

/**
 * Holds layout params plus a size and x/y padding together; the fields are public and are not
 * checked.
 */
public class PaddingVideoInfor {
	public int withd;
	public int height;
	public FrameLayout.LayoutParams pa;
	public int paddingx;
	public int paddingy;

	public PaddingVideoInfor(FrameLayout.LayoutParams pa, int withd, int height, int pax, int pay) {
		this.height = height;
		this.withd = withd;
		this.pa = pa;
		this.paddingx = pax;
		this.paddingy = pay;
	}
}
