package com.video.heartcameracreative.lib;

/**
 * One choice of the slide duration list: its label and whether it is the checked one.
 */
public class ItemDuration {
	private final String name;
	private final boolean check;

	public ItemDuration(String name, boolean check) {
		this.name = name;
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public boolean getCheck() {
		return check;
	}
}
