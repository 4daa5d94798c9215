// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members this app calls,
// written from its calls. Only the height is read, in dp; -2 = automatic height.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize SMART_BANNER = new AdSize(-2);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
