/*
 * Host-side helper shared by the start command and the tests (not part of the app): starts the
 * content-server stand-in and points the app at it, answers the app's permission requests as a
 * user who allows them, runs what the main looper holds, and writes what a screen shows to a PNG.
 */
package com.video.heartcameracreative.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.video.heartcameracreative.AppConst;
import com.video.heartcameracreative.server.ContentServer;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

public final class Host {

	private static ContentServer server;
	private static String base;

	private Host() {
	}

	/** Starts the content server once per JVM on a free port and points the app at it. */
	public static synchronized String startServer() throws Exception {
		if (server == null) {
			server = new ContentServer(0);
			base = server.start();
		}
		System.setProperty("heartcamera.server", base);
		AppConst.URL_SEVER = base;
		return base;
	}

	/** Answers every pending permission request with "allow", one after another. */
	public static void allowPermissions(Activity activity) {
		while (allowNextPermission(activity) != null) {
		}
	}

	/**
	 * Answers the pending permission request, if any, with "allow" as the system would hand the
	 * answer on; returns the first permission it asked for, or null when none was pending.
	 */
	public static String allowNextPermission(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null || ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest").equals(false)) {
			return null;
		}
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		// as the system's dispatch does: the request is over before its result is handed on
		ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		idle();
		return request.requestedPermissions[0];
	}

	/** Runs what the main looper holds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (image loads, downloads) post its results for about ms milliseconds. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// the looper's clock goes on too, so drawing frames (and what waits for them) come
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** Runs the main looper until the condition holds (background work runs on real threads). */
	public static void waitFor(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			SystemClock.sleep(20);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Measures and lays out the activity's window at the screen's size, as a device's next frame does. */
	public static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		return root;
	}

	/** Writes what the activity's window shows to target/screens/NAME.png and returns the file. */
	public static File snapshot(Activity activity, String name) throws Exception {
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// lets image loads that are under way reach their views, then draws two frames apart as a
		// device's screen goes on drawing: what starts animating at its first draw (Glide's fade
		// from the placeholder to the image, a TransitionDrawable) has run to its end by the second
		for (int frame = 0; frame < 2; frame++) {
			settle(500);
			View root = layout(activity);
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getAbsoluteFile();
	}
}
