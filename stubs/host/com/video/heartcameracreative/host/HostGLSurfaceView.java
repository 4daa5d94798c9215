/*
 * Host-side stand-in for the GL surface of GPUImageView (a Robolectric shadow of GLSurfaceView,
 * registered on the shadows= line of robolectric.properties): there is no OpenGL ES here, so no
 * GL thread is started; the renderer is not run and the view draws nothing (the photo editor's own
 * ImageView below it shows the picture). It extends HostSurfaceView so that the SurfaceView calls
 * of a GLSurfaceView reach that shadow too.
 */
package com.video.heartcameracreative.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends HostSurfaceView {

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}
}
