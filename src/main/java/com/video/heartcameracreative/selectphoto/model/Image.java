package com.video.heartcameracreative.selectphoto.model;

/**
 * A picture of the media store: its id, name, file path and whether it is selected.
 */
public class Image {
	public long id;
	public String name;
	public String path;
	public boolean isSelected;

	public Image(long id, String name, String path, boolean isSelected) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.isSelected = isSelected;
	}
}
