/*
 * Exercises music picking against a server started through Host. The editor opens the music list,
 * and a track goes to the cutter. The trimmed range comes back to the list, which returns a
 * trimmed audio file plus a video carrying it. Other tests cover unusable tracks, a missing
 * current track, merging local files with the server's list, a download, an unreachable server and
 * a 404. Tests share static state in AppUtil, AppConst and the activities, so setUp resets it and
 * tests that change AppConst.URL_SEVER restore it in finally. find, clickText and drag are helpers
 * that reach and drive widgets.
 */
package com.video.heartcameracreative;

import static com.video.heartcameracreative.VideoEditorTest.ffmpeg;
import static com.video.heartcameracreative.VideoEditorTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.video.heartcameracreative.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** Music: the list (local and the server's), a download, and a trimmed track laid over the video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		// Storage read and write are granted up front so no test has to answer a storage request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		// The music folders must exist before tests write tracks into them with ffmpeg or
		// createNewFile.
		AppUtil.createAllFolderIfNotExit();
		// Both VIDEO_INFOR_CONTAIN holders are static and outlive a test, so they are cleared
		// here.
		MainRecordActivity.VIDEO_INFOR_CONTAIN = null;
		EditVideoActivity.VIDEO_INFOR_CONTAIN = null;
		// These tests never start MenuActivity, so its screen-size statics are filled directly
		// from the display metrics.
		MenuActivity.witdhScreen = app.getResources().getDisplayMetrics().widthPixels;
		MenuActivity.heightScreen = app.getResources().getDisplayMetrics().heightPixels;
	}

	@Test
	public void trimmedTrackIsLaidOverTheVideo() throws Exception {
		// ffmpeg writes a 10 s, 440 Hz sine into the music folder; the video to edit is a 4 s,
		// 480x480, 15 fps test pattern encoded with mpeg4.
		ffmpeg("-f", "lavfi", "-i", "sine=f=440:d=10", AppUtil.get_Path_Music("tone.mp3"));
		String clip = AppUtil.rootFilePath + "/clip.mp4";
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=15:d=4", "-c:v", "mpeg4", clip);
		EditVideoActivity eva = Robolectric.buildActivity(EditVideoActivity.class,
				new Intent(app, EditVideoActivity.class).putExtra("KEY_LINK_VIDEO", clip)).setup().get();
		// The music button starts the list; that intent is kept as toList because the list's
		// result is delivered back to the editor as the answer to it.
		eva.buttonMusic.performClick();
		Intent toList = shadowOf(eva).getNextStartedActivity();

		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class, toList).setup().get();
		ListView listView = find(list.getWindow().getDecorView(), ListView.class);
		// The position comes from the track's index in the static arrayMusic, which holds the
		// listed names in order.
		listView.performItemClick(null, ListMusicActivity.arrayMusic.indexOf("tone.mp3"), 0);
		Intent toCut = shadowOf(list).getNextStartedActivity();
		assertEquals(AppUtil.get_Path_Music("tone.mp3"), toCut.getStringExtra("audio"));

		CutMusicActivity cut = Robolectric.buildActivity(CutMusicActivity.class, toCut).setup().get();
		// Idling runs the cutter's queued work before the range bar is touched.
		Host.idle();
		RangeBar bar = cut.findViewById(R.id.rangebar);
		// With 11 ticks for the 10 s track, moving the left pin from 0 to 2 and the right pin from
		// 10 to 5 selects 2 to 5 s, a 3 s range.
		drag(bar, 0, 2, 11);
		drag(bar, 10, 5, 11);
		Host.snapshot(cut, "music_cut");
		// TRIM is text inside a frame, so clickText clicks the frame; the cutter then sets a
		// result carrying start_sec and end_sec.
		clickText(cut.getWindow().getDecorView(), "TRIM");
		Intent trimmed = shadowOf(cut).getResultIntent();
		assertEquals(2, trimmed.getIntExtra("start_sec", -1));
		assertEquals(5, trimmed.getIntExtra("end_sec", -1));

		// The cutter's result is handed to the list under the intent that started the cutter; the
		// list then works in the background and finishes, so isFinishing is polled for up to 60 s.
		shadowOf(list).receiveResult(toCut, Activity.RESULT_OK, trimmed);
		Host.waitFor(list::isFinishing, 60000);
		Intent back = shadowOf(list).getResultIntent();
		String music = back.getStringExtra("linkAudio");
		String video = back.getStringExtra("link_video");
		// Expected: 3 s of audio in the background folder, and a video that keeps its 4 s picture
		// stream and gains a 3 s audio stream, each within 0.2 s.
		assertTrue(music, music.startsWith(AppUtil.getPath_Music_Background() + "/") && new File(music).isFile());
		assertEquals(3.0, Double.parseDouble(probe(music, "format=duration", null)), 0.2);
		assertTrue(video, new File(video).isFile());
		assertEquals(4.0, Double.parseDouble(probe(video, "stream=duration", "v")), 0.2);
		assertEquals(3.0, Double.parseDouble(probe(video, "stream=duration", "a")), 0.2);

		// the editor takes both: the music plays, the video carrying it is the current one
		shadowOf(eva).receiveResult(toList, Activity.RESULT_OK, back);
		assertEquals(music, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);
		assertEquals(video, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
	}

	@Test
	public void unusableTrackStaysOnTheListWithAMessage() throws Exception {
		String clip = AppUtil.rootFilePath + "/clip.mp4";
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=480x480:r=15:d=4", "-c:v", "mpeg4", clip);
		// Without the editor, the static holder is filled by hand with the clip as the current
		// video.
		EditVideoActivity.VIDEO_INFOR_CONTAIN = new VideoContainInfor();
		EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo = clip;
		new File(AppUtil.get_Path_Music("broken.mp3")).createNewFile(); // no duration to read
		ffmpeg("-f", "lavfi", "-i", "sine=d=10", "-f", "wav", AppUtil.get_Path_Music("wave.mp3")); // wav named .mp3
		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		ListView listView = find(list.getWindow().getDecorView(), ListView.class);
		// Each track gets the same made-up cutter result of 2 to 5 s, so any failure comes from
		// the file itself: first an empty file, then WAV data under an .mp3 name.
		for (String track : new String[] {"broken.mp3", "wave.mp3"}) {
			listView.performItemClick(null, ListMusicActivity.arrayMusic.indexOf(track), 0);
			Intent toCut = shadowOf(list).getNextStartedActivity();
			shadowOf(list).receiveResult(toCut, Activity.RESULT_OK, new Intent().putExtra("trim_link", toCut.getStringExtra("audio"))
					.putExtra("start_sec", 2).putExtra("end_sec", 5));
			// The latest progress dialog hiding ends the attempt; the toast and the list still
			// being open show that the track was refused.
			Host.waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing(), 60000);
			assertEquals(track, "Can't pick music", ShadowToast.getTextOfLatestToast());
			assertFalse(track, list.isFinishing());
		}
	}

	@Test
	public void missingCurrentMusicOpensNoPreview() throws Exception {
		EditVideoActivity.VIDEO_INFOR_CONTAIN = new VideoContainInfor();
		// The current music points to a file that was never written, yet its name is shown;
		// tapping the row (the text's parent) must toast instead of opening a preview dialog.
		EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = AppUtil.getPath_Music_Background() + "/gone.mp3";
		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		SlideshowTest.touch((View) SlideshowTest.byText(list.getWindow().getDecorView(), "gone.mp3").getParent());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Can't play music", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allTracksOnStorageTellNoNewItem() throws Exception {
		// Empty files with the three names the server lists make every server track already local,
		// so the list reports nothing new.
		for (String track : new String[] {"tone_a440.mp3", "tone_c523.mp3", "tone_e659.mp3"}) {
			new File(AppUtil.get_Path_Music(track)).createNewFile();
		}
		Robolectric.buildActivity(ListMusicActivity.class).setup();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
		assertEquals("No New Item!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanListsOnlyTheFolderNowOpen() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "scan");
		File album = new File(folder, "album");
		album.mkdirs();
		new File(album, "a.mp3").createNewFile();
		new File(folder, "b.mp3").createNewFile();
		ScanMusicActivity.currentRoot = album;
		// The scan starts inside album with only create(), and Back moves it up to folder before
		// the album's listing is done.
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).create().get();
		scan.onBackPressed(); // up to folder while the album's entries are still to come
		// After two entries arrive, a 300 ms settle gives any late album entry time to land; the
		// set must hold only folder's own entries, the album directory and b.mp3, with no a.mp3.
		Host.waitFor(() -> scan.listDirectionCurrent.size() >= 2, 30000);
		Host.settle(300);
		assertEquals(new HashSet<>(Arrays.asList(album, new File(folder, "b.mp3"))), new HashSet<>(scan.listDirectionCurrent));
	}

	@Test
	public void serverListLeavesOutTracksOnStorage() throws Exception {
		// A short tone saved as tone_a440.mp3 is a local track the server also lists; waiting for
		// more than one entry lets the server's list arrive, and that name must appear only once,
		// followed by the server's other two.
		ffmpeg("-f", "lavfi", "-i", "sine=d=2", AppUtil.get_Path_Music("tone_a440.mp3"));
		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		Host.waitFor(() -> ListMusicActivity.arrayMusic.size() > 1, 30000);
		assertEquals(Arrays.asList("tone_a440.mp3", "tone_c523.mp3", "tone_e659.mp3"), ListMusicActivity.arrayMusic);
	}

	@Test
	public void tapOnServerTrackDownloadsIt() throws Exception {
		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		// The download starts only after the server has listed the track.
		Host.waitFor(() -> ListMusicActivity.arrayMusic.contains("tone_c523.mp3"), 30000);
		ListView listView = find(list.getWindow().getDecorView(), ListView.class);
		listView.performItemClick(null, ListMusicActivity.arrayMusic.indexOf("tone_c523.mp3"), 0);
		File local = new File(AppUtil.get_Path_Music("tone_c523.mp3"));
		Host.waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing(), 60000);
		// Files.mismatch returns -1 only when the local copy matches the server's file byte for
		// byte.
		assertEquals(-1, Files.mismatch(local.toPath(),
				new File("stubs/server/files/public_html/android_ads/sound/tone_c523.mp3").toPath()));
		Host.settle(300);
		Host.snapshot(list, "music_list");
	}

	@Test
	public void serverOutOfReachLeavesTheLocalTracks() throws Exception {
		ffmpeg("-f", "lavfi", "-i", "sine=d=2", AppUtil.get_Path_Music("tone_a440.mp3"));
		String base = AppConst.URL_SEVER;
		int closed;
		// Port 0 picks a free port; closing the socket at once leaves a port nothing listens on,
		// so the list's request cannot connect.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// URL_SEVER is static and shared by every test, hence the restore in finally.
		AppConst.URL_SEVER = "http://127.0.0.1:" + closed;
		try {
			Robolectric.buildActivity(ListMusicActivity.class).setup();
			Host.waitFor(() -> "Can't Connect Internet!".equals(ShadowToast.getTextOfLatestToast()), 30000);
			// Once the connection error is toasted, the local track remains the only entry.
			assertEquals(Arrays.asList("tone_a440.mp3"), ListMusicActivity.arrayMusic);
		} finally {
			AppConst.URL_SEVER = base;
		}
	}

	@Test
	public void failedDownloadLeavesNoFile() throws Exception {
		// The list loads from the working URL first, so the track is already listed before the
		// base URL is switched.
		ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		Host.waitFor(() -> ListMusicActivity.arrayMusic.contains("tone_c523.mp3"), 30000);
		String base = AppConst.URL_SEVER;
		AppConst.URL_SEVER = base + "/removed"; // listed, but the file is gone: 404
		try {
			ListView listView = find(list.getWindow().getDecorView(), ListView.class);
			listView.performItemClick(null, ListMusicActivity.arrayMusic.indexOf("tone_c523.mp3"), 0);
			Host.waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing(), 60000);
			assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
			// Besides the toast, no file of that name may remain in the music folder, partial or
			// empty.
			assertTrue(!new File(AppUtil.get_Path_Music("tone_c523.mp3")).exists());
		} finally {
			AppConst.URL_SEVER = base;
		}
	}

	// ---- helpers ----

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first and pre-order: the view is tested before its children, and the first match
		// in child order wins; returns null when nothing in the tree matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the parent of the TextView showing text (the app's buttons are text in a frame). */
	static void clickText(View view, String text) {
		// The walk does not stop at a match: every TextView in the tree whose text equals text
		// exactly gets its parent clicked, in tree order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			((View) view.getParent()).performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Drags the range bar's pin at tick from to tick to (ticks 0..count-1 across the bar). */
	private static void drag(RangeBar bar, int from, int to, int count) {
		// Pins sit r in from each end, with r being 14 dp capped at a quarter of the bar height;
		// the ticks share the rest of the width, e.g. a 440 px bar with r 20 and 11 ticks gives a
		// step of 40, so tick 2 is at x 100.
		float r = Math.min(14 * bar.getResources().getDisplayMetrics().density, bar.getHeight() / 4f);
		float step = (bar.getWidth() - 2 * r) / (count - 1);
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Only DOWN at the start tick and UP at the target tick are sent, both at mid height with
		// equal times and no MOVE between them.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r + from * step, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, r + to * step, y, 0));
	}
}
