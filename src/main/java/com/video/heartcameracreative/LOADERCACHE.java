package com.video.heartcameracreative;

import android.content.Context;

import com.video.heartcameracreative.ladyload.ImageLoader;

/**
 * The one ImageLoader the screens share (its memory cache lives as long as the application).
 */
public class LOADERCACHE extends ImageLoader {

	private static LOADERCACHE instance;

	private LOADERCACHE(Context context) {
		super(context);
	}

	public static synchronized LOADERCACHE getInstance(Context context) {
		if (instance == null) {
			instance = new LOADERCACHE(context.getApplicationContext());
		}
		return instance;
	}
}
