/*
 * Describes one border theme: its source link, whether typeSOURCE marks it as coming from assets
 * or storage, and its index.
 */
package com.video.heartcameracreative;

public class BorderThemInfro {

	public static final int TYPE_ASSETS = 1;
	public static final int TYPE_SDCARD = 2;

	public String linkSOURE;
	public int typeSOURCE;
	public int index;

	public BorderThemInfro(String linkSOURCE, int index, int typeSource) {
		this.typeSOURCE = typeSource;
		this.linkSOURE = linkSOURCE;
		this.index = index;
	}
}
