/*
 * Holds a theme's source string and an integer size, both set by the constructor.
 */
package com.video.heartcameracreative;

public class ThemeAnInfor {
	public String sourceParentTheme;
	public int size_theme;

	public ThemeAnInfor(String sourceParentTheme, int size_theme) {
		this.sourceParentTheme = sourceParentTheme;
		this.size_theme = size_theme;
	}
}
