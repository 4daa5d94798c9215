/*
 * Host-side stand-in for the device's camera recording (a Robolectric shadow of MediaRecorder,
 * registered on the shadows= line of robolectric.properties, on top of Robolectric's own
 * MediaRecorder and Camera shadows). addCameras() gives the device a back camera (orientation 90)
 * and a front camera (orientation 270), as most phones have; HostApplication.onCreate calls it.
 * stop() leaves what the camera would have recorded in the file given to setOutputFile: a clip of
 * the time between start() and stop() (at least 1 s), made by Debian's ffmpeg from its test
 * pattern and a tone, of the size set with setVideoSize (H.264 + AAC in MPEG-4), carrying the
 * orientation hint as its rotation, so a 640x480 recording with hint 270 plays as 3:4 portrait.
 */
package com.video.heartcameracreative.host;

import android.hardware.Camera;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

	private int orientationHint;
	private long startedAt;

	/** The device's cameras: 0 at the back, 1 at the front. */
	public static void addCameras() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
	}

	@Implementation
	protected void setOrientationHint(int degrees) {
		orientationHint = degrees;
	}

	@Implementation
	@Override
	protected void start() {
		super.start();
		startedAt = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		String out = getOutputPath();
		if (out == null) {
			return;
		}
		int w = getVideoWidth() > 0 ? getVideoWidth() : 640;
		int h = getVideoHeight() > 0 ? getVideoHeight() : 480;
		int fps = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
		double seconds = Math.max(1.0, (System.currentTimeMillis() - startedAt) / 1000.0);
		File recorded = new File(out + ".rec.mp4");
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc2=size=" + w + "x" + h + ":rate=" + fps,
				"-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", String.format(java.util.Locale.ROOT, "%.2f", seconds),
				"-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", recorded.getPath());
		// the rotation is written when the streams are copied (ffmpeg 5 drops it while encoding);
		// ffmpeg's rotate tag turns counterclockwise, the orientation hint clockwise
		run("ffmpeg", "-v", "error", "-y", "-i", recorded.getPath(), "-c", "copy",
				"-metadata:s:v:0", "rotate=" + (360 - orientationHint) % 360, out);
		recorded.delete();
	}

	private static void run(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0) {
				throw new IllegalStateException("ffmpeg failed: " + output);
			}
		} catch (java.io.IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
