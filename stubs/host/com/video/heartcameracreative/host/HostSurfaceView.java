/*
 * Host-side stand-in for the device's display surfaces (a Robolectric shadow of SurfaceView,
 * registered on the shadows= line of robolectric.properties): Robolectric's SurfaceView never
 * reports its surface, so a camera preview never starts. Here a plain SurfaceView tells its
 * holder's callbacks surfaceCreated and surfaceChanged (its size) once it is attached to a window
 * (posted to the main looper, as the window's first traversal does) and surfaceDestroyed when it
 * is detached. A GLSurfaceView gets no callbacks (no GL here; see HostGLSurfaceView).
 */
package com.video.heartcameracreative.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	private boolean attached;
	private boolean created;

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (realView instanceof GLSurfaceView) {
			return;
		}
		attached = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!attached || created) {
				return;
			}
			created = true;
			SurfaceHolder holder = getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceChanged(holder, PixelFormat.OPAQUE, realView.getWidth(), realView.getHeight());
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		attached = false;
		if (created) {
			created = false;
			for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceDestroyed(getFakeSurfaceHolder());
			}
		}
		reflector(SurfaceViewReflector.class, realView).onDetachedFromWindow();
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
