/*
 * Bundles the links, the effect and the theme choices for one video in public fields.
 */
package com.video.heartcameracreative;

import com.video.heartcameracreative.lib.ItemEffect;

public class VideoContainInfor {
	public String linkOgrinal;
	public String linkCurrentVideo;
	public String linkVideoNoEffect;
	public String linkMusic;
	public ItemEffect effectItem = null;
	public BorderThemInfro themeBorder;
	public ThemeAnInfor themeAnInfor;
	/**
	 * Nulls every field, so one instance can be reused from an empty state.
	 */
	public void reset(){
		linkOgrinal = null;
		linkCurrentVideo = null;
		linkVideoNoEffect = null;
		linkMusic = null;
		effectItem = null;
		themeBorder = null;
		themeAnInfor = null;
	}
}
