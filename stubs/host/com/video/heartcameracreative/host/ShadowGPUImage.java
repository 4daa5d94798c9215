/*
 * Host-side stand-in for the GL renderer of GPUImage 1.4 (a Robolectric shadow; robolectric.properties
 * shadows=): Robolectric has no OpenGL ES, so GPUImage's check for it is answered yes, and
 * getBitmapWithFilterApplied(), which would wait for a GL thread that never draws, returns a copy
 * of the current image without the filter. Everything else (GPUImageView, setImage, setFilter and
 * the filters' own setters) runs as it is; the GL view draws nothing here.
 */
package com.video.heartcameracreative.host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GPUImage.class)
public class ShadowGPUImage {

	@RealObject
	private GPUImage realImage;

	@Implementation
	protected boolean supportsOpenGLES2(Context context) {
		return true;
	}

	@Implementation
	protected Bitmap getBitmapWithFilterApplied() {
		Bitmap current = ReflectionHelpers.getField(realImage, "mCurrentBitmap");
		return current.copy(Bitmap.Config.ARGB_8888, true);
	}
}
