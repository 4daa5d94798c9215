/*
 * Host-side stand-in for the device's video player view (a Robolectric shadow of VideoView,
 * registered on the shadows= line of robolectric.properties; it takes the place of Robolectric's
 * own VideoView shadow, which can't stand under HostSurfaceView): nothing is decoded or drawn;
 * it keeps the video handed to it and whether it was started, paused or stopped, for the tests.
 */
package com.video.heartcameracreative.host;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoView.class)
public class HostVideoView extends HostSurfaceView {

	public static final int STOP = 0;
	public static final int START = 1;
	public static final int PAUSE = 2;

	private String path;
	private int state = STOP;

	@Implementation
	protected void setVideoPath(String path) {
		this.path = path;
	}

	@Implementation
	protected void start() {
		state = START;
	}

	@Implementation
	protected void pause() {
		state = PAUSE;
	}

	@Implementation
	protected void stopPlayback() {
		state = STOP;
	}

	/** The path handed to setVideoPath. */
	public String getVideoPath() {
		return path;
	}

	/** STOP, START or PAUSE. */
	public int getState() {
		return state;
	}
}
