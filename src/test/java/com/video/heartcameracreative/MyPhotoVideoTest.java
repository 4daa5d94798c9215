/*
 * Checks the screens that show saved work. These are the My Photo grid listing a photo and a video
 * from the collage output folder, the My Video list of the output folder, and the video result
 * screen with its player, share and back actions. Each test first writes its own media, a JPEG
 * through Bitmap or a short clip through ffmpeg. It then opens the screen from the menu or with a
 * built intent and reads started intents through the started helper.
 */
package com.video.heartcameracreative;

import static com.video.heartcameracreative.EditNewPhotoActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.heartcameracreative.host.Host;
import com.video.heartcameracreative.host.HostVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotoVideoTest {

	@Before
	public void setUp() {
		// Points the app's root folder at the emulated external storage before the tests write
		// into its subfolders.
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
	}

	/**
	 * Writes a 1 s, 160x120, 10 fps ffmpeg test pattern in yuv420p to folder/name, creating the
	 * folder first, and returns the file.
	 */
	private static File clip(String folder, String name) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		VideoEditorTest.ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p", file.getPath());
		return file;
	}

	@Test
	public void myPhotoGridOpensThePhotoViewerAndTheVideoPlayer() throws Exception {
		// A blue 200x150 JPEG and a clip both go into the collage output folder, and the grid must
		// then show exactly two cells.
		File photo = new File(AppUtil.getPaht_Out_Collage(), "edit_photo.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 220));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File video = clip(AppUtil.getPaht_Out_Collage(), "outfinal.mp4");

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((FrameLayout) menu.findViewById(R.id.layout_root)).getChildAt(4).performClick();
		// Menu child 4 starts My Photo; its intent is replayed into a visible activity so the grid
		// lays out its cells.
		MyPhotoActivity grid = Robolectric.buildActivity(MyPhotoActivity.class, started(menu, MyPhotoActivity.class.getName())).setup().visible().get();
		Host.settle(1000);
		Host.snapshot(grid, "my_photo");
		assertEquals(2, grid.gridView.getChildCount());
		for (int i = 0; i < 2; i++) {
			// The listItem order decides which cell holds which file, so each cell is matched to
			// its file by source_link rather than by position.
			String path = grid.listItem.get(i).source_link;
			// The picture holder lies three levels below the grid child.
			ViewGroup cell = (ViewGroup) ((ViewGroup) ((ViewGroup) grid.gridView.getChildAt(i)).getChildAt(0)).getChildAt(0);
			// the video cell carries the play mark over its picture
			assertEquals(path.equals(video.getPath()) ? 2 : 1, cell.getChildCount());
			// The video opens this package's SaveActivity with KEY_LINK_VIDEO, and the photo opens
			// the collagephoto SaveActivity with linksave; the two classes share only a name.
			cell.getChildAt(0).performClick();
			if (path.equals(video.getPath())) {
				assertEquals(path, started(grid, SaveActivity.class.getName()).getStringExtra("KEY_LINK_VIDEO"));
			} else {
				assertEquals(photo.getPath(), started(grid, com.video.heartcameracreative.collagephoto.SaveActivity.class.getName()).getStringExtra("linksave"));
			}
		}
	}

	@Test
	public void myVideoListsTheVideosOfOutputAndOpensThePlayer() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Menu child 9 starts My Video; the same intent launches both instances below.
		SlideshowTest.touch(((FrameLayout) menu.findViewById(R.id.layout_root)).getChildAt(9));
		Intent open = started(menu, MyVideoActivity.class.getName());
		// With nothing in the output folder yet, the list toasts instead of showing cells; this
		// instance is finished before the second one starts.
		MyVideoActivity empty = Robolectric.buildActivity(MyVideoActivity.class, open).setup().visible().get();
		Host.waitFor(() -> "No Video Create".equals(ShadowToast.getTextOfLatestToast()), 15000);
		empty.finish();

		// After final.mp4 is written to the output folder, a fresh instance shows exactly one
		// cell, and clicking it opens SaveActivity with that path.
		File video = clip(AppUtil.getPath_Out_Put(), "final.mp4");
		MyVideoActivity list = Robolectric.buildActivity(MyVideoActivity.class, open).setup().visible().get();
		Host.waitFor(() -> list.gridView.getChildCount() == 1, 15000);
		Host.settle(1000);
		Host.snapshot(list, "my_video");
		list.gridView.performItemClick(list.gridView.getChildAt(0), 0, 0);
		assertEquals(video.getPath(), started(list, SaveActivity.class.getName()).getStringExtra("KEY_LINK_VIDEO"));
	}

	@Test
	public void videoResultScreenPlaysSharesAndLeadsBackToTheMenu() throws Exception {
		File video = clip(AppUtil.getPath_Out_Put(), "final.mp4");
		// The intent asks for a cleared new task; the same intent later starts a second instance.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.video.heartcameracreative", SaveActivity.class.getName())
				.putExtra("KEY_LINK_VIDEO", video.getPath()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		SaveActivity result = Robolectric.buildActivity(SaveActivity.class, intent).setup().visible().get();
		Host.settle(300);
		Host.snapshot(result, "video_result");
		// HostVideoView, the shadow on the player, records the path it was given and its playback
		// state, which must be START.
		HostVideoView player = Shadow.extract(result.videoView);
		assertEquals(video.getPath(), player.getVideoPath());
		assertEquals(HostVideoView.START, player.getState());

		ViewGroup root = (ViewGroup) result.findViewById(R.id.layoutRoot);
		// Root child 2 is the share action: it starts a chooser wrapping an ACTION_SEND of
		// video/mp4 whose stream is the file's Uri.
		root.getChildAt(2).performClick();
		Intent send = started(result, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// the title's Back and the system Back both open the menu in a new task
		SlideshowTest.touch(((ViewGroup) root.getChildAt(0)).getChildAt(0));
		// The menu intent must carry CLEAR_TASK, and the result screen must already be finishing.
		Intent menu = started(result, MenuActivity.class.getName());
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(result.isFinishing());
		// A fresh instance is needed for the system Back path, because the first one is finishing.
		SaveActivity again = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
		again.onBackPressed();
		assertEquals(MenuActivity.class.getName(), started(again, MenuActivity.class.getName()).getComponent().getClassName());
	}
}
