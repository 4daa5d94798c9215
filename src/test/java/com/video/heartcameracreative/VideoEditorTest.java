/*
 * Tests the video editor on real media. The ffmpeg command-line tool generates clips, effect files
 * and theme folders; EditVideoActivity is opened on a clip and worked through its theme and effect
 * strips, the music screen's result and the save dialog; ffprobe then checks the output. Theme,
 * music and effect choices land in the static EditVideoActivity.VIDEO_INFOR_CONTAIN, which the
 * tests read directly. A save ends when SaveActivity is started, and its KEY_LINK_VIDEO names the
 * output file. setUp starts Host's server before every test, and one test uses a refusing server
 * instead; ffmpeg and ffprobe must be on the PATH.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.video.heartcameracreative.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video editor's jobs: themes (local, online, store), effects, the music pick, and both saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditorTest {

	/**
	 * The Robolectric application, used to build Intents and grant permissions.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		// Creates the app's folders under the new root before any theme or effect is written into
		// them.
		AppUtil.createAllFolderIfNotExit();
		// Static, so clearing it keeps one test's project from carrying into the next.
		MainRecordActivity.VIDEO_INFOR_CONTAIN = null;
	}

	@Test
	public void themeWithMusicIsLaidOverTheVideoAndSaved() throws Exception {
		String clip = clip(null);
		// A local theme as built here: a folder under the theme path with frames d1..dN, an icon
		// and music.mp3.
		File theme = new File(AppUtil.getPath_Ani_Theme(), "my_theme");
		theme.mkdirs();
		for (int i = 1; i <= 4; i++) {
			// Four 640 px frames whose borders grow by 40 (40, 80, 120, 160), so the frames
			// differ.
			frame(new File(theme, "d" + i + ".png"), 640, 40 * i);
		}
		frame(new File(theme, "icon_my_theme.png"), 100, 40);
		// A 5 s tone, longer than the 3 s clip.
		ffmpeg("-f", "lavfi", "-i", "sine=f=440:d=5", new File(theme, "music.mp3").getPath());
		EditVideoActivity eva = open(clip, 0);

		// strip: none, the local theme, the store button, then the server's themes
		tap(eva.layoutBoder, 1);
		// The tests take a null progressStatus as the end of the editor's background work.
		Host.waitFor(() -> eva.progressStatus == null, 30000);
		Host.settle(300);
		assertEquals(theme.getPath(), EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
		assertEquals(theme.getPath() + "/music.mp3", EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);
		assertNotNull(eva.butImageAnimation.getDrawable());
		Host.snapshot(eva, "video_theme");

		String saved = save(eva);
		// A themed save ends as outfinal.mp4 in the collage output folder.
		assertTrue(saved, saved.startsWith(AppUtil.getPaht_Out_Collage() + "/") && saved.endsWith("outfinal.mp4"));
		// The output takes the theme's 640 size, not the clip's 480.
		assertEquals("640,640", probe(saved, "stream=width,height", "v"));
		// The length follows the 3 s clip, not the 5 s music.
		assertEquals(3.0, Double.parseDouble(probe(saved, "format=duration", null)), 0.3);
		// An audio stream exists, carrying the theme's music.
		assertEquals("audio", probe(saved, "stream=codec_type", "a"));
	}

	@Test
	public void themeOverAClipUnderASecondIsSaved() throws Exception {
		File theme = new File(AppUtil.getPath_Ani_Theme(), "my_theme");
		theme.mkdirs();
		frame(new File(theme, "d1.png"), 640, 40);
		File clip = new File(AppUtil.rootFilePath, "short.mp4");
		// 0.8 s at 15 fps: 12 frames, under one second.
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=15:d=0.8", "-c:v", "mpeg4", clip.getPath());
		EditVideoActivity eva = open(clip.getPath(), 0);
		tap(eva.layoutBoder, 1);
		Host.waitFor(() -> eva.progressStatus == null, 30000);
		// The themed save keeps the short length, 0.8 ± 0.3.
		assertEquals(0.8, Double.parseDouble(probe(save(eva), "format=duration", null)), 0.3);
	}

	@Test
	public void plainSaveCopiesTheVideoWithTheChosenMusic() throws Exception {
		EditVideoActivity eva = open(clip(null), 0);
		eva.buttonMusic.performClick();
		Intent toMusic = shadowOf(eva).getNextStartedActivity();
		assertEquals(ListMusicActivity.class.getName(), toMusic.getComponent().getClassName());
		// what ListMusicActivity hands back: the trimmed music and the video carrying it
		File tone = new File(AppUtil.getPath_Music_Background(), "tone.mp3");
		// A 2 s tone in the background-music folder.
		ffmpeg("-f", "lavfi", "-i", "sine=d=2", tone.getPath());
		String withMusic = clip(tone.getPath());
		shadowOf(eva).receiveResult(toMusic, Activity.RESULT_OK,
				new Intent().putExtra("linkAudio", tone.getPath()).putExtra("link_video", withMusic));
		assertEquals(tone.getPath(), EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);

		String saved = save(eva);
		// Without a theme, the save ends as final.mp4 in the plain output folder.
		assertTrue(saved, saved.startsWith(AppUtil.getPath_Out_Put() + "/") && saved.endsWith("final.mp4"));
		// A mismatch of -1 means no byte differs: the saved file is a copy of the video with
		// music.
		assertEquals(-1, Files.mismatch(new File(withMusic).toPath(), new File(saved).toPath()));
	}

	@Test
	public void recordingIsNotSavedWithoutATheme() throws Exception {
		// key_type 1, which the editor refuses to save without a theme.
		EditVideoActivity eva = open(clip(null), 1);
		// The title bar's second child is the save icon.
		SlideshowTest.touch(eva.titleLayout.getChildAt(1));
		assertEquals("No theme was applied", ShadowToast.getTextOfLatestToast());
		// No save dialog opens.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlineThemeIsDownloadedThenApplied() throws Exception {
		EditVideoActivity eva = open(clip(null), 0);
		// With no local theme on storage, the strip reaches four buttons once the server's themes
		// are added.
		Host.waitFor(() -> eva.layoutBoder.getChildCount() == 4, 30000);
		// Index 2 is the first server theme, heart_theme1.
		ViewGroup button = (ViewGroup) eva.layoutBoder.getChildAt(2);
		String dir = AppUtil.getPath_Ani_Theme("heart_theme1");

		tap(eva.layoutBoder, 2);
		// The first tap downloads the theme; it is done once d1.png exists and heart_theme1.ip is
		// gone.
		Host.waitFor(() -> new File(dir, "d1.png").exists() && !new File(dir, "heart_theme1.ip").exists(), 60000);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
		// Once the theme is on storage, the button's second child is hidden.
		assertEquals(View.INVISIBLE, button.getChildAt(1).getVisibility());

		// The second tap applies the theme as a local one would be.
		tap(eva.layoutBoder, 2);
		Host.waitFor(() -> eva.progressStatus == null, 30000);
		Host.settle(300);
		assertEquals(dir, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
		assertEquals(dir + "/music.mp3", EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);
		assertNotNull(eva.butImageAnimation.getDrawable());
		Host.snapshot(eva, "video_online_theme");
	}

	@Test
	public void themeStoreDownloadsIntoTheStrip() throws Exception {
		EditVideoActivity eva = open(clip(null), 0);
		Host.waitFor(() -> eva.layoutBoder.getChildCount() == 4, 30000);
		// With no theme on storage, index 1 is the store button.
		tap(eva.layoutBoder, 1);
		Intent toStore = shadowOf(eva).getNextStartedActivity();
		assertEquals(ThemeActivity.class.getName(), toStore.getComponent().getClassName());

		ThemeActivity store = Robolectric.buildActivity(ThemeActivity.class, toStore).setup().get();
		// Waits until the list is shown with two rows.
		Host.waitFor(() -> store.lv.getVisibility() == View.VISIBLE && store.lv.getChildCount() == 2, 30000);
		Host.snapshot(store, "theme_store");
		((ViewGroup) store.lv.getChildAt(1).findViewById(R.id.layout_item)).getChildAt(1).performClick();
		String dir = AppUtil.getPath_Ani_Theme("heart_theme2");
		Host.waitFor(() -> new File(dir, "d1.png").exists() && !new File(dir, "heart_theme2.ip").exists(), 60000);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
		// Back sets the store's result, which is then delivered to the editor.
		store.onBackPressed();

		shadowOf(eva).receiveResult(toStore, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		// none, the downloaded theme, the store button
		assertEquals(3, eva.layoutBoder.getChildCount());
		// Index 1 is now the downloaded theme.
		tap(eva.layoutBoder, 1);
		assertEquals(dir, EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);
	}

	@Test
	public void effectIsRepeatedOverALongVideoAndPreviewed() throws Exception {
		// glow.mp4 and its icon go into the effect folder before the screen lists effects.
		effect();
		String video = new File(AppUtil.rootFilePath, "long.mp4").getPath();
		// 20 s at 5 fps, far longer than the 1.5 s effect.
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=5:d=20", "-c:v", "mpeg4", video);
		EditVideoActivity eva = open(video, 0);
		// the preview's surface comes, goes with the screen and comes again
		SurfaceTexture texture = new SurfaceTexture(0);
		// The surface callbacks are called directly: available, destroyed, then available with a
		// new texture.
		eva.onSurfaceTextureAvailable(texture, 480, 480);
		MediaPlayer first = eva.mediaPlayerVideo;
		eva.onSurfaceTextureDestroyed(texture);
		eva.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 480);
		Host.idle();
		// The first player ends with its surface, in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		// as a device's player does, a call in the wrong state throws
		shadowOf(eva.mediaPlayerVideo).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// the effect strip: none, then the 1.5 s clip on storage, laid over all of the 20 s video
		tap(eva.layoutEffectContain, 1);
		// Up to 120 s, because the effect is laid over the full 20 s.
		Host.waitFor(() -> eva.progressStatus == null, 120000);
		String effect = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo;
		// The output lasts the full 20 s, so the 1.5 s effect repeats over the whole video.
		assertEquals(20.0, Double.parseDouble(probe(effect, "format=duration", null)), 0.5);
		Host.idle();
		// The preview switches to the effect output and keeps playing.
		assertEquals(effect, shadowOf(eva.mediaPlayerVideo).getSourceUri().getPath());
		assertTrue(eva.mediaPlayerVideo.isPlaying());

		tap(eva.layoutEffectContain, 0);
		// Tapping none returns the preview to the input video, still playing.
		assertEquals(video, shadowOf(eva.mediaPlayerVideo).getSourceUri().getPath());
		assertTrue(eva.mediaPlayerVideo.isPlaying());
	}

	@Test
	public void effectListRefusedByTheServerIsReported() throws Exception {
		// Refuses the effect-list path; stopped in finally so the server does not outlive a
		// failing wait.
		HttpServer server = EditNewPhotoActivityTest.refusingServer("/public_html/android_ads/get_all_effect_video.php");
		try {
			open(clip(null), 0);
			Host.waitFor(() -> ShadowToast.showedToast("Load Error"), 30000);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void effectThatCannotBeAddedLeavesTheVideo() throws Exception {
		effect();
		// the camera's 640x480, which the 480x480 effect can't be blended over
		String video = new File(AppUtil.rootFilePath, "camera.mp4").getPath();
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=640x480:r=5:d=3", "-c:v", "mpeg4", video);
		EditVideoActivity eva = open(video, 0);
		tap(eva.layoutEffectContain, 1);
		Host.waitFor(() -> eva.progressStatus == null, 60000);
		assertEquals("Can't add effect", ShadowToast.getTextOfLatestToast());
		// The current video is still the input.
		assertEquals(video, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
	}

	@Test
	public void failedExportStaysInTheEditor() throws Exception {
		// a theme whose frames are .pn files, which the strip and the preview take
		File theme = new File(AppUtil.getPath_Ani_Theme(), "pn_theme");
		theme.mkdirs();
		frame(new File(theme, "d1.pn"), 640, 40);
		EditVideoActivity eva = open(clip(null), 0);
		tap(eva.layoutBoder, 1);
		Host.waitFor(() -> eva.progressStatus == null, 30000);
		assertEquals(theme.getPath(), EditVideoActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme);

		SlideshowTest.touch(eva.titleLayout.getChildAt(1));
		MusicTest.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog), "Apply");
		Host.waitFor(() -> eva.progressStatus == null, 60000);
		assertEquals("Can't export video", ShadowToast.getTextOfLatestToast());
		// A failed export starts no screen.
		assertNull(shadowOf(eva).getNextStartedActivity());
	}

	// ---- the editor as a user works it ----

	private EditVideoActivity open(String video, int keyType) {
		// KEY_LINK_VIDEO names the clip; key_type is 0 except in the recording test.
		Intent intent = new Intent(app, EditVideoActivity.class).putExtra("KEY_LINK_VIDEO", video).putExtra("key_type", keyType);
		EditVideoActivity eva = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
		Host.idle();
		return eva;
	}

	private static void tap(ViewGroup strip, int index) {
		((ViewGroup) strip.getChildAt(index)).getChildAt(0).performClick();
		Host.idle();
	}

	/** Save icon, then Apply in the dialog; returns the file SaveActivity is opened with. */
	static String save(EditVideoActivity eva) {
		SlideshowTest.touch(eva.titleLayout.getChildAt(1));
		MusicTest.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog), "Apply");
		// Waits up to 120 s, since the save encodes the video.
		Intent started = SlideshowTest.next(eva, SaveActivity.class, 120000);
		assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
		String saved = started.getStringExtra("KEY_LINK_VIDEO");
		assertTrue(saved, new File(saved).isFile());
		return saved;
	}

	// ---- inputs and checks ----

	/** A 3 s 480x480 clip (the slideshow's size), with the given music as its sound if not null. */
	private static String clip(String music) throws Exception {
		// nanoTime keeps the names apart, so two clips in one test never overwrite each other
		// under -y.
		File out = new File(AppUtil.rootFilePath, "clip" + System.nanoTime() + ".mp4");
		List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=s=480x480:r=15:d=3"));
		if (music != null) {
			// The music is a second input encoded to AAC; by default ffmpeg takes one video and
			// one audio stream.
			args.addAll(Arrays.asList("-i", music, "-c:a", "aac"));
		}
		args.addAll(Arrays.asList("-c:v", "mpeg4", out.getPath()));
		ffmpeg(args.toArray(new String[0]));
		return out.getPath();
	}

	/** A 1.5 s 480x480 effect on storage, next to its icon (the strip's second button). */
	private static void effect() throws Exception {
		File effects = new File(AppUtil.get_Path_Effect_Video());
		// A 1.5 s H.264 clip in yuv420p.
		ffmpeg("-f", "lavfi", "-i", "color=c=navy:s=480x480:r=10:d=1.5", "-c:v", "libx264", "-pix_fmt", "yuv420p",
				new File(effects, "glow.mp4").getPath());
		frame(new File(effects, "icon_glow.png"), 100, 40);
	}

	/** A square theme frame: transparent inside, a coloured border of the given width. */
	private static void frame(File file, int size, int border) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.MAGENTA);
		paint.setStyle(Paint.Style.STROKE);
		// The border scales with the size: 40 at 640 px stays 40, and at 100 px it becomes 6.25.
		// The stroke is centred on the bitmap's edge, so half of it falls inside.
		paint.setStrokeWidth(border * size / 640f);
		new Canvas(bitmap).drawRect(0, 0, size, size, paint);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void ffmpeg(String... args) throws Exception {
		// -v error keeps only errors; -y overwrites existing outputs.
		List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reads all output before waitFor so a full pipe cannot stall the process; the merged
		// stderr becomes the failure message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
	}

	/**
	 * ffprobe's values for the entries (of the first stream of type v/a when given), comma-joined
	 * (one section's after another's).
	 */
	static String probe(String file, String entries, String stream) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
		if (stream != null) {
			// Selects stream 0 of that type, such as "v:0".
			command.addAll(Arrays.asList("-select_streams", stream + ":0"));
		}
		// csv=p=0 drops section names and prints each section on its own line.
		command.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", file));
		Process process = new ProcessBuilder(command).start();
		String out = new String(process.getInputStream().readAllBytes()).trim();
		process.waitFor();
		// Newlines become commas: "480,480\n3.000000" gives "480,480,3.000000".
		return out.replace('\n', ',');
	}
}
