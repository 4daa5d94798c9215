package com.video.heartcameracreative;

/**
 * One main sticker category: its icon, its type (the folder sticker/<type>) and its name.
 */
public class ItemTypeSticker {
	String icon, type, name;

	public ItemTypeSticker(String icon, String type, String name) {
		this.icon = icon;
		this.type = type;
		this.name = name;
	}
}
