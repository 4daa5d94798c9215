package com.video.heartcameracreative.lib;

/**
 * One video effect: the clip file name, its length in whole seconds (0 = no effect) and its
 * icon, either a drawable id or the icon file name on the server.
 */
public class ItemEffect {
	public int lenght;
	public int iconRes;
	public String icon;
	public String linkVideo;

	public ItemEffect(int lenght, int iconRes, String linkVideo) {
		this.lenght = lenght;
		this.iconRes = iconRes;
		this.linkVideo = linkVideo;
	}

	public ItemEffect(int lenght, String icon, String linkVideo) {
		this.lenght = lenght;
		this.icon = icon;
		this.linkVideo = linkVideo;
	}
}
