package com.video.heartcameracreative.selectphoto.model;

/**
 * A picture of the media store: its id, file path and whether it is selected (the name it is
 * given is not read).
 */
public class Image {
	public long id;
	public String path;
	public boolean isSelected;

	public Image(long id, String name, String path, boolean isSelected) {
		this.id = id;
		this.path = path;
		this.isSelected = isSelected;
	}
}
