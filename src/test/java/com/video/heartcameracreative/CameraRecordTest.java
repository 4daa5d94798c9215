package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;

import com.video.heartcameracreative.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The camera recorder: a theme picked, a clip recorded and opened in the video editor, where the
 * theme goes to that editor alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRecordTest {

	/** ffprobe's width, height and rotation of the video stream. */
	static Map<String, String> probe(String path) throws Exception {
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=nw=1", path).start();
		Map<String, String> info = new HashMap<>();
		try (InputStream in = p.getInputStream()) {
			for (String line : new String(in.readAllBytes()).split("\n")) {
				if (line.contains("=")) {
					info.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1).trim());
				}
			}
		}
		p.waitFor();
		return info;
	}

	@Test
	public void recordWithBundledThemeOpensTheEditorOnTheClip() throws Exception {
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Host.allowPermissions(menu); // the storage grant runs SetupCopy: theme1 into ani_theme/
		String theme = AppUtil.getPath_Ani_Theme("theme1");
		Host.waitFor(() -> new File(theme, "icon_theme1.png").exists(), 60000);
		SlideshowTest.touch(SlideshowTest.byBackground(menu.getWindow().getDecorView(), R.drawable.icon_capture_menu));
		Intent open = SlideshowTest.next(menu, MainRecordActivity.class, 0);

		ActivityController<MainRecordActivity> recorder = Robolectric.buildActivity(MainRecordActivity.class, open).setup();
		MainRecordActivity record = recorder.get();
		Host.idle(); // the preview surface comes up: the front camera opens
		assertNotNull(record.camera);
		// the strip: "none", then theme1
		assertEquals(2, record.layoutBoder.getChildCount());
		((ViewGroup) record.layoutBoder.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(theme, MainRecordActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
		Host.settle(500);
		assertNotNull(record.butImageAnimation.getDrawable()); // its frames play over the preview
		Host.snapshot(record, "record-theme");

		record.imageRecord.performClick();
		Host.settle(1200);
		record.imageRecord.performClick();
		Intent edit = SlideshowTest.next(record, EditVideoActivity.class, 0);
		assertEquals(1, edit.getIntExtra("key_type", 0));
		String clip = edit.getStringExtra("KEY_LINK_VIDEO");
		assertTrue(clip.startsWith(AppUtil.getPath_Out_Temp()) && new File(clip).exists());
		// recorded as the sensor sees it (4:3 landscape) with the front camera's turn: 3:4 portrait
		// (ffprobe counts the 270 degrees clockwise as 90 counterclockwise)
		Map<String, String> info = probe(clip);
		assertEquals("640", info.get("width"));
		assertEquals("480", info.get("height"));
		assertEquals("90", info.get("rotation"));
		assertTrue(Double.parseDouble(info.get("duration")) >= 1.0);

		EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, edit).setup().get();
		Host.settle(800);
		assertEquals(theme, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
		assertNotNull(editor.butImageAnimation.getDrawable());
		Host.snapshot(editor, "record-editor");
		recorder.pause().stop().destroy(); // as on a device: the editor comes up before the recorder ends

		// the front camera's clip (rotation 270) is mirrored back, scaled to 640 wide, under the theme
		Bitmap mirrored = firstFrame(clip, "hflip,scale=640:-2,crop=640:640:0:0");
		Bitmap straight = firstFrame(clip, "scale=640:-2,crop=640:640:0:0");
		shadowOf(editor).clearNextStartedActivities(); // the menu's permission requests
		String saved = VideoEditorTest.save(editor);
		assertEquals("640,640", VideoEditorTest.probe(saved, "stream=width,height", "v"));
		// as long as the recording, with no still tail under the theme
		assertEquals(Double.parseDouble(info.get("duration")),
				Double.parseDouble(VideoEditorTest.probe(saved, "format=duration", null)), 0.1);
		Bitmap out = firstFrame(saved, "null");
		assertTrue(difference(out, mirrored) * 3 < difference(out, straight));

		// a slideshow opened afterwards carries no theme of the recording's
		Robolectric.buildActivity(EditVideoActivity.class, new Intent().putExtra("KEY_LINK_VIDEO", saved)
				.putExtra("KEY_DURATION", 1f)).setup();
		assertNull(EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor);
	}

	/** The first frame of a video as it is shown (turned by its rotation), through an ffmpeg filter. */
	static Bitmap firstFrame(String video, String filter) throws Exception {
		File png = File.createTempFile("frame", ".png");
		VideoEditorTest.ffmpeg("-i", video, "-vf", filter, "-frames:v", "1", png.getPath());
		return BitmapFactory.decodeFile(png.getPath());
	}

	/** The summed colour difference of two 640x640 pictures, every 8th pixel. */
	static long difference(Bitmap a, Bitmap b) {
		long sum = 0;
		for (int y = 4; y < 640; y += 8) {
			for (int x = 4; x < 640; x += 8) {
				int p = a.getPixel(x, y), q = b.getPixel(x, y);
				sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
						+ Math.abs(Color.blue(p) - Color.blue(q));
			}
		}
		return sum;
	}
}
