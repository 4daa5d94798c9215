/*
 * Runs the sticker editor end to end against the local content server. openEditor drives the menu
 * through the gallery pick and the crop screen into the editor, with the sticker panel open. The
 * main test places a downloaded sticker and a bokeh overlay, saves, and checks the saved JPEG's
 * pixels, the result screen and a second save. The other tests cover a cancelled crop, a photo
 * that can't be loaded, a server that refuses lists, and a sticker pack installed from the
 * library. started() is the shared way to find the next screen, and it passes over the menu's
 * permission requests.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.video.heartcameracreative.collagephoto.SaveActivity;
import com.video.heartcameracreative.host.Host;
import com.video.heartcameracreative.lib.Util;
import com.video.heartcameracreative.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

/**
 * Native graphics gives real pixels, which the colour checks on the saved photo and the snapshots
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNewPhotoActivityTest {

	/**
	 * Set by openEditor from the screen width; the saved photo's size is checked against it, so it
	 * only holds a value after openEditor ran.
	 */
	private int width;

	@Before
	public void setUp() throws Exception {
		// The app's folders are placed under the test's external storage before any screen starts.
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		// libraryReportsAFailedGroupList later starts its own server and points the app at that
		// one instead.
		Host.startServer();
	}

	/**
	 * The menu's sticker-editor icon: a gray photo picked (by its media Uri, as the gallery hands it
	 * back), cropped as it is, opened in the editor.
	 */
	private EditNewPhotoActivity openEditor() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		width = menu.getResources().getDisplayMetrics().widthPixels;
		// A 4:3 photo as wide as the screen; a width of 480, for example, gives 480x360, the size
		// the saved JPEG must keep.
		Bitmap photo = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		// Gray 200 fails red() (its green is 200), and the corner check expects this gray darkened
		// into the 100 to 170 range.
		photo.eraseColor(Color.rgb(200, 200, 200));
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/gray.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ShadowActivity shadowMenu = shadowOf(menu);
		((FrameLayout) menu.findViewById(R.id.layout_root)).getChildAt(3).performClick();
		Intent pick = started(menu, Intent.ACTION_GET_CONTENT);
		assertEquals("image/*", pick.getType());
		Uri media;
		// The picture's media-store id is looked up by its path, so the result carries a content
		// Uri as a gallery returns it rather than a file Uri; moveToFirst is asserted because the
		// picture must already be indexed.
		try (Cursor row = menu.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?",
				new String[] { file.getPath() }, null)) {
			assertTrue(row.moveToFirst());
			media = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
		}
		// Delivers the pick to the menu as if the gallery had answered.
		shadowMenu.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
		Intent cropIntent = started(menu, CropImageActivity.class.getName());
		// visible() lays out the crop screen so its buttons can be clicked.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().visible().get();
		((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		// The crop screen's own result code and data are passed back to the menu unchanged.
		shadowMenu.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Intent editIntent = started(menu, EditNewPhotoActivity.class.getName());
		EditNewPhotoActivity edit = Robolectric.buildActivity(EditNewPhotoActivity.class, editIntent).setup().visible().get();
		// The editor's layoutSticker is set only after it has loaded; the test waits for that
		// before using the panels.
		Host.waitFor(() -> edit.layoutSticker != null, 30000);
		// the sticker panel with the server's categories
		edit.layoutRight.performClick();
		// The categories come from the server, so the panel is filled after it opens.
		Host.waitFor(() -> edit.layoutEffectContain.getChildCount() > 0, 30000);
		Host.settle(300);
		return edit;
	}

	@Test
	public void cancelledCropOpensNoEditor() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((FrameLayout) menu.findViewById(R.id.layout_root)).getChildAt(3).performClick();
		Intent pick = started(menu, Intent.ACTION_GET_CONTENT);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/any.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A file Uri this time, unlike openEditor's content Uri.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent cropIntent = started(menu, CropImageActivity.class.getName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		// Back leaves the crop screen without a cropped result.
		crop.onBackPressed();
		assertTrue(crop.isFinishing());
		shadowOf(menu).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Host.idle();
		Intent i;
		// Every started screen is drained; screens with no component (plain actions) pass, and
		// none may be the editor.
		while ((i = shadowOf(menu).getNextStartedActivity()) != null) {
			assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(EditNewPhotoActivity.class.getName()));
		}
	}

	/** The next screen started for name (class, or action); the menu's permission requests are passed over. */
	static Intent started(Activity activity, String name) {
		// A one-element array because the lambda cannot assign a local; intents read before the
		// match are consumed and lost.
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null) {
				// Matches the class name when the intent names a component, else its action, such
				// as ACTION_GET_CONTENT or ACTION_CHOOSER.
				if (name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 30000);
		return found[0];
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same; going through dispatchTouchEvent runs the view's
		// own touch handling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static boolean red(int pixel) {
		// Strong red with little green, so the red disc passes and gray or darkened gray does not.
		return Color.red(pixel) > 150 && Color.green(pixel) < 100;
	}

	@Test
	public void pickedPhotoWithStickerAndBokehIsSavedAndShown() throws Exception {
		EditNewPhotoActivity edit = openEditor();
		// the Love category, then its first sticker: a tap downloads it, the next places it
		((ViewGroup) ((ViewGroup) edit.layoutEffectContain.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		// The downloaded category's data.txt holds its display name.
		assertEquals("Love", Util.readFromFile(edit, AppUtil.getPath_Sub_Sticker("love") + "/data.txt"));
		Host.waitFor(() -> edit.layoutSubStickerContain.getChildCount() == 2, 30000);
		FrameLayout tile = (FrameLayout) edit.layoutSubStickerContain.getChildAt(0);
		// Child 2 of a tile is the badge of a sticker not yet downloaded; it turns INVISIBLE once
		// the file is there.
		View badge = tile.getChildAt(2);
		// a download whose dialog is closed at once is cancelled: the badge stays, no file is left
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		tile.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		Host.idle();
		// The held work runs only after the cancel; the executor override is then cleared so later
		// downloads run normally.
		background.runAll();
		ShadowPausedAsyncTask.overrideExecutor(null);
		Host.idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(!new File(AppUtil.getPath_Sub_Sticker("love") + "/love_1.png").exists());
		tile.getChildAt(1).performClick();
		Host.waitFor(() -> badge.getVisibility() == View.INVISIBLE, 30000);
		assertTrue(new File(AppUtil.getPath_Sub_Sticker("love") + "/love_1.png").isFile());
		// With the file present, this third tap places the sticker on the design.
		tile.getChildAt(1).performClick();
		Host.idle();
		// drag it 60 px to the right, then the direction panel's Right: 3 px more
		View sticker = edit.layoutStickerDesign.getChildAt(0);
		// The sticker view fills its parent and starts centred, so the view's centre lies on the
		// sticker; a touch outside it would not be taken.
		float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
		touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
		touch(sticker, MotionEvent.ACTION_MOVE, cx + 60, cy);
		touch(sticker, MotionEvent.ACTION_UP, cx + 60, cy);
		// Child 3 of the direction panel is Right: 3 px more, 63 px in all, the offset checked at
		// mx + 63.
		touch(((ViewGroup) edit.layoutDirection).getChildAt(3), MotionEvent.ACTION_DOWN, 1, 1);
		Host.snapshot(edit, "edit_photo_sticker");
		edit.layoutDesign.performClick();
		// filter panel: the first bokeh overlay (after "none" and the 29 filters)
		edit.layoutLeft.performClick();
		// 55 children: "none" at 0, the filters at 1 to 29, so index 30 is the first bokeh.
		assertEquals(1 + 29 + 25, edit.layoutFilterContain.getChildCount());
		((ViewGroup) edit.layoutFilterContain.getChildAt(30)).getChildAt(0).performClick();
		Host.settle(300);
		Host.snapshot(edit, "edit_photo_bokeh");

		((ViewGroup) edit.layoutRoot.getChildAt(1)).getChildAt(0).performClick();
		// The save leads to the result screen, and the saved file's path travels in "linksave".
		Intent shown = started(edit, SaveActivity.class.getName());
		File saved = new File(shown.getStringExtra("linksave"));
		assertEquals(new File(AppUtil.getPaht_Out_Collage()), saved.getParentFile());
		assertTrue(saved.getName().endsWith("edit_photo.jpg"));
		// Exactly one file, so the save wrote nothing else to the collage folder.
		assertEquals(1, new File(AppUtil.getPaht_Out_Collage()).list().length);
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(saved)) {
			in.read(head);
		}
		// FF D8 is the JPEG start-of-image marker.
		assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
		Bitmap out = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(width, out.getWidth());
		assertEquals(width * 3 / 4, out.getHeight());
		int mx = out.getWidth() / 2, my = out.getHeight() / 2;
		// the sticker (a red disc) moved right; the bokeh (dark with colour spots, at 30%) darkened the gray elsewhere
		assertTrue(red(out.getPixel(mx + 63, my)));
		assertTrue(!red(out.getPixel(mx - 30, my)));
		int corner = out.getPixel(3, 3);
		// The corner started at gray 200; a green value between 100 and 170 shows the overlay
		// darkened it.
		assertTrue(Color.green(corner) < 170 && Color.green(corner) > 100);

		// the result screen shows it, shares it and goes back
		SaveActivity viewer = Robolectric.buildActivity(SaveActivity.class, shown).setup().visible().get();
		Host.settle(500);
		Host.snapshot(viewer, "edit_photo_saved");
		ViewGroup root = (ViewGroup) viewer.findViewById(R.id.layoutRoot);
		root.getChildAt(2).performClick();
		// Sharing goes through a chooser wrapping a SEND intent that carries the saved file's Uri.
		Intent share = started(viewer, Intent.ACTION_CHOOSER);
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		View back = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// The back control reacts to touch events rather than clicks, so a down and an up are
		// sent.
		touch(back, MotionEvent.ACTION_DOWN, 1, 1);
		touch(back, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(viewer.isFinishing());

		// the saved photo edited again and saved: a second photo, the first one kept
		EditNewPhotoActivity again = Robolectric.buildActivity(EditNewPhotoActivity.class,
				new Intent().putExtra("link", saved.getPath())).setup().visible().get();
		Host.waitFor(() -> again.layoutSticker != null, 30000);
		((ViewGroup) again.layoutRoot.getChildAt(1)).getChildAt(0).performClick();
		started(again, SaveActivity.class.getName());
		assertTrue(saved.isFile());
		// The second save adds a file instead of replacing the edited one.
		assertEquals(2, new File(AppUtil.getPaht_Out_Collage()).list().length);
	}

	@Test
	public void bottomButtonsDoNothingWhenThePhotoCantBeLoaded() {
		File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg");
		EditNewPhotoActivity edit = Robolectric.buildActivity(EditNewPhotoActivity.class,
				new Intent().putExtra("link", gone.getPath())).setup().get();
		// A path with no file behind it gives this toast instead of an editor.
		assertEquals("Can't pick this photo", ShadowToast.getTextOfLatestToast());
		// neither tap fails
		edit.layoutLeft.performClick();
		// Both taps must return without an exception, although no photo is loaded.
		edit.layoutRight.performClick();
	}

	@Test
	public void libraryReportsAFailedGroupList() throws Exception {
		HttpServer server = refusingServer("/");
		try {
			Robolectric.buildActivity(ThemeLibrarySticker.class).setup();
			// A "success":0 answer for the group list must show "Load Error".
			Host.waitFor(() -> "Load Error".equals(ShadowToast.getTextOfLatestToast()), 30000);
		} finally {
			// The refusing server is stopped even when the wait fails.
			server.stop(0);
		}
	}

	/** Points the app at a server whose lists under path answer "success":0; the caller stops it. */
	static HttpServer refusingServer(String path) throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(ContentServer.HOST, 0), 0);
		// A context on path answers every request under it with the same body.
		server.createContext(path, ex -> {
			byte[] body = "{\"success\":0}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		AppConst.URL_SEVER = "http://" + ContentServer.HOST + ":" + server.getAddress().getPort();
		return server;
	}

	@Test
	public void stickerPackFromTheLibraryIsInstalledAndListedInTheEditor() throws Exception {
		EditNewPhotoActivity edit = openEditor();
		((ViewGroup) edit.layoutMainSticker).getChildAt(0).performClick();
		// The first child of the main sticker bar opens the library for result.
		Intent more = started(edit, ThemeLibrarySticker.class.getName());
		ThemeLibrarySticker library = Robolectric.buildActivity(ThemeLibrarySticker.class, more).setup().visible().get();
		// The server offers two packs; "Stars" is listed first.
		Host.waitFor(() -> library.list.size() == 2, 30000);
		Host.settle(500);
		Host.snapshot(library, "sticker_library");
		assertEquals("Stars", library.list.get(0).name);
		library.lv.performItemClick(null, 0, 0);
		// Tapping a pack installs it, and the installed pack drops out of the list.
		Host.waitFor(() -> library.list.size() == 1, 30000);
		File pack = new File(AppUtil.getPath_Main_Sticker(), "star");
		assertTrue(new File(pack, "icon_style.png").isFile());
		assertTrue(new File(pack, "star_1.png").isFile());
		assertEquals("Stars", Util.readFromFile(library, pack + "/data.txt"));
		// The pack's zip is gone once its files are unpacked.
		assertTrue(!new File(AppUtil.getPath_Main_Sticker(), "group_star.zip").exists());

		library.onBackPressed();
		assertTrue(library.isFinishing());
		// The library's result is handed to the editor, which then lists three categories.
		shadowOf(edit).receiveResult(more, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
		Host.waitFor(() -> edit.layoutEffectContain.getChildCount() == 3, 30000);
		Host.settle(300);
		Host.snapshot(edit, "edit_photo_with_pack");
		TextView name = (TextView) ((ViewGroup) edit.layoutEffectContain.getChildAt(0)).getChildAt(1);
		// The new pack comes first in the category list.
		assertEquals("Stars", name.getText().toString());
	}
}
