package com.video.heartcameracreative.lib;

/**
 * One sticker group of the server list: its icon, its type (the folder sticker/<type>), its
 * display name and the file to download.
 */
public class InforListNew {
	public String icon, type, name, link;

	public InforListNew(String icon, String type, String name, String link) {
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.link = link;
	}
}
