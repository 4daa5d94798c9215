/*
 * Drives the slideshow maker end to end under Robolectric. Photos are written as JPEGs to external
 * storage, the real screens (menu, gallery, folder scan, reorder grid, image editor) are built,
 * and each is worked with clicks, touches and fed-back results. Each step hands over through the
 * Intent the previous screen started: next() takes it, and the test builds the following screen
 * from it. The frames and video left behind are checked by pixel colour and ffprobe. Views are
 * found by background drawable or text rather than id. setUp must run first, since the screens
 * read AppUtil.rootFilePath and MenuActivity's size from static fields.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.video.heartcameracreative.host.Host;
import com.video.heartcameracreative.selectphoto.model.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The slideshow video maker (gallery or folder scan, order, edit, make the video). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

	/**
	 * Pure colours, so a photo's colour survives JPEG and colour()'s rounding of each channel to 0
	 * or 255.
	 */
	static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;

	@Before
	public void setUp() {
		// as on a device: the app's folder on this run's external storage; the screen size the
		// launcher leaves for the other screens
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		MenuActivity.witdhScreen = m.widthPixels;
		MenuActivity.heightScreen = m.heightPixels;
	}

	/** A photo of one colour (or two: left half, right half) on storage. */
	static File photo(String path, int left, int right) throws Exception {
		// A width of 800 splits evenly at x = 400 into the two halves.
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The whole bitmap takes the right colour first. Clipping to x 0..400 then keeps the left
		// colour in the left half, so photo(p, RED, BLUE) is red for x < 400 and blue beyond.
		c.drawColor(right);
		c.clipRect(0, 0, 400, 600);
		c.drawColor(left);
		File f = new File(Environment.getExternalStorageDirectory(), path);
		// mkdirs so that folders such as DCIM/Trip exist before the write; the folder name is what
		// the gallery shows as the album.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/** The colour at (x, y) (fractions) of an image file, as the nearest of red/green/blue/... */
	static int colour(File f, float x, float y) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// x and y are fractions, so one call works at whatever size the app wrote the frame; (0.5,
		// 0.2) on a 480-high frame reads row 96.
		int p = b.getPixel((int) (b.getWidth() * x), (int) (b.getHeight() * y));
		// A channel over 128 becomes 255, otherwise 0, so JPEG noise maps back to one of eight
		// pure colours: (250, 12, 3) becomes RED.
		return Color.rgb(Color.red(p) > 128 ? 255 : 0, Color.green(p) > 128 ? 255 : 0, Color.blue(p) > 128 ? 255 : 0);
	}

	static File frame(int n) {
		// Frame n in the app's input image folder; frame 0 is the lead frame, so photos start at
		// 1.
		return new File(AppUtil.get_PathInput_Image(), n + ".jpg");
	}

	/** The view under root whose background is the drawable res (as the screen sets it). */
	static View byBackground(View root, int res) {
		// Drawables loaded from one resource share a ConstantState, so comparing those finds the
		// view given res without needing an id.
		if (root.getBackground() != null
				&& root.getBackground().getConstantState() == root.getContext().getDrawable(res).getConstantState()) {
			return root;
		}
		// Depth-first, parent before children; the first match wins, and null means no view under
		// root has that background.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byBackground(((ViewGroup) root).getChildAt(i), res);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A real DOWN/UP pair at (1, 1), 50 ms apart, so views that act on touch events, not only
		// on performClick, respond.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.idle();
	}

	/** The screen started last, or "". */
	static String newest(Activity a) {
		// peek leaves the Intent in place, so newest() can be polled any number of times before
		// next() takes it.
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null || i.getComponent() == null ? "" : i.getComponent().getClassName();
	}

	/** Waits until a has started a screen of class cls (ffmpeg and copies run meanwhile). */
	static Intent next(Activity a, Class<?> cls, long timeoutMs) {
		// Polls with newest(), which only peeks; getNextStartedActivity then takes the Intent, so
		// a later next() on the same activity waits for a fresh start.
		Host.waitFor(() -> newest(a).equals(cls.getName()), timeoutMs);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void galleryPicksBecomeASlideshowVideo() throws Exception {
		// Three photos in DCIM/Trip and one in Pictures/Other: the gallery shows two albums, and
		// Trip holds three photos.
		photo("DCIM/Trip/a.jpg", RED, RED);
		photo("DCIM/Trip/b.jpg", GREEN, GREEN);
		photo("DCIM/Trip/c.jpg", BLUE, BLUE);
		photo("Pictures/Other/d.jpg", RED, BLUE);

		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Host.allowPermissions(menu);
		// The menu's video-edit icon opens the gallery once permissions are allowed.
		touch(byBackground(menu.getWindow().getDecorView(), R.drawable.icon_video_edit));
		Intent open = next(menu, GalleryActivity.class, 0);

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		ListView albums = ReflectionHelpers.getField(gallery, "listViewAlbum");
		Host.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2, 30000);
		// Album order is not fixed, so Trip's row is found by name.
		int trip = ((Album) albums.getAdapter().getItem(0)).name.equals("Trip") ? 0 : 1;
		Host.snapshot(gallery, "slide-albums");
		albums.performItemClick(null, trip, 0);
		GridView grid = ReflectionHelpers.getField(gallery, "gridView_Image");
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 30000);
		// newest first: c (blue), b (green), a (red); picked blue, red, green, green, then one green removed
		for (int position : new int[] {0, 2, 1, 1}) {
			grid.performItemClick(null, position, 0);
		}
		LinearLayout strip = ReflectionHelpers.getField(gallery, "layoutContainImageSelect");
		// Four picks make four thumbnails in the strip, duplicates included.
		assertEquals(4, strip.getChildCount());
		((ViewGroup) strip.getChildAt(3)).getChildAt(1).performClick();
		assertEquals(3, GalleryActivity.listSelectPaht.size());
		Host.snapshot(gallery, "slide-gallery");

		touch(byBackground(gallery.getWindow().getDecorView(), R.drawable.icon_next_select));
		// Next copies the picks in pick order to image_temp as basic1..basic3, then opens the
		// reorder grid.
		Intent change = next(gallery, GridChangeActivity.class, 20000);
		for (int i = 1; i <= 3; i++) {
			assertTrue(new File(AppUtil.getPath_ImageTemp(), "basic" + i + ".jpg").exists());
		}

		GridChangeActivity order = Robolectric.buildActivity(GridChangeActivity.class, change).setup().get();
		Host.snapshot(order, "slide-order");
		// Next on the grid makes the video and opens the editor with it.
		byBackground(order.getWindow().getDecorView(), R.drawable.next_change).performClick();
		Intent edit = next(order, EditVideoActivity.class, 60000);
		// One second per photo from this path.
		assertEquals(1.0f, edit.getFloatExtra("KEY_DURATION", 0), 0);
		String video = edit.getStringExtra("KEY_LINK_VIDEO");
		assertNotNull(video);
		// frames in the order picked: the lead frame 0, then blue, red, green, one second each
		assertEquals(BLUE, colour(frame(1), 0.5f, 0.5f));
		assertEquals(RED, colour(frame(2), 0.5f, 0.5f));
		assertEquals(GREEN, colour(frame(3), 0.5f, 0.5f));
		// Returns "width,height,duration": the first video stream's size, then the container's
		// length.
		String[] info = VideoEditorTest.probe(video, "stream=width,height:format=duration", "v").split(",");
		assertEquals("480", info[0]);
		assertEquals("480", info[1]);
		// The lead frame and three photos at 1.0 s each come to about 4 s, inside 3.9 ± 0.2.
		assertEquals(3.9, Double.parseDouble(info[2]), 0.2);
	}

	@Test
	public void nextWithOnePhotoPickedIsRefused() throws Exception {
		photo("DCIM/Solo/a.jpg", RED, RED);
		GalleryActivity gallery = gallery();
		ListView albums = ReflectionHelpers.getField(gallery, "listViewAlbum");
		// The only album sits at row 0.
		albums.performItemClick(null, 0, 0);
		GridView grid = ReflectionHelpers.getField(gallery, "gridView_Image");
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 30000);
		grid.performItemClick(null, 0, 0);
		touch(byBackground(gallery.getWindow().getDecorView(), R.drawable.icon_next_select));
		Host.settle(500);
		// One pick is below the minimum, so the toast asks for one more, and neither a screen nor
		// the basic copies appear.
		assertEquals("Select more 1 pictures", ShadowToast.getTextOfLatestToast());
		assertEquals("", newest(gallery));
		assertTrue(!new File(AppUtil.getPath_ImageTemp(), "basic1.jpg").exists());
	}

	/** Runs EditImageActivity on the request as the user would (turns, Done); returns its result. */
	static Intent editImage(Intent request, int turns) throws Exception {
		EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, request).setup().get();
		View root = edit.getWindow().getDecorView();
		for (int i = 0; i < turns; i++) {
			// Each click turns the photo a quarter to the right.
			byBackground(root, R.drawable.icon_rotate_right_new).performClick();
		}
		if (turns > 0) {
			Host.snapshot(edit, "slide-edit-image");
		}
		// The touch goes to the Done icon's parent.
		touch((View) byBackground(root, R.drawable.icon_done).getParent());
		// Waits up to 30 s for Done to finish the screen, then requires RESULT_OK; the result
		// Intent is returned for the caller to deliver with receiveResult.
		Host.waitFor(edit::isFinishing, 30000);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		return shadowOf(edit).getResultIntent();
	}

	@Test
	public void reorderAndEditReachTheFrameOrder() throws Exception {
		int[] colours = {RED, GREEN, BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
		// Writes basic1..basic6 straight into image_temp, so the grid opens without going through
		// the gallery.
		for (int i = 0; i < colours.length; i++) {
			// as the gallery leaves the picks
			photo(AppConst.PACKAGE_APP + "/image_temp/basic" + (i + 1) + ".jpg", colours[i], colours[i]);
		}
		GridChangeActivity order = Robolectric.buildActivity(GridChangeActivity.class).setup().get();
		GridView grid = order.grid;
		Host.snapshot(order, "slide-reorder-before");
		// "Reorder", then drag the first photo (red) onto the third cell
		byText(order.getWindow().getDecorView(), "Reorder").performClick();
		// Coordinates come from the laid-out cells, 10 px inside each one.
		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// DOWN on cell 0, MOVE to cell 2, UP there. Red moving to position 2 shifts green and blue
		// left: green, blue, red, yellow, magenta, cyan.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10, 0));
		order.onBackPressed(); // leaves drag mode
		Host.snapshot(order, "slide-reorder-after");

		// a tap on the first cell edits the photo now there (green)
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		// Cells move but files keep their names, so cell 0 now holds basic2.jpg.
		assertTrue(request.intent.getStringExtra("link").endsWith("basic2.jpg"));
		// Runs the editor without turns and delivers its result back to the grid.
		shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, editImage(request.intent, 0));

		byBackground(order.getWindow().getDecorView(), R.drawable.next_change).performClick();
		Intent edit = next(order, EditVideoActivity.class, 60000);
		int[] expected = {GREEN, BLUE, RED, Color.YELLOW, Color.MAGENTA, Color.CYAN};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("frame " + (i + 1), expected[i], colour(frame(i + 1), 0.5f, 0.5f));
		}
		// Six photos plus the lead frame at 1 s each is about 7 s, inside 6.9 ± 0.2.
		assertEquals(6.9, Double.parseDouble(VideoEditorTest.probe(edit.getStringExtra("KEY_LINK_VIDEO"), "format=duration", null)), 0.2);

		// back from the video editor, next again makes the video from the same photos
		byBackground(order.getWindow().getDecorView(), R.drawable.next_change).performClick();
		// A second Next must still use the dragged order rather than the file order.
		next(order, EditVideoActivity.class, 60000);
		for (int i = 0; i < expected.length; i++) {
			assertEquals("frame " + (i + 1), expected[i], colour(frame(i + 1), 0.5f, 0.5f));
		}
	}

	/** The gallery, with storage granted, once its album list shows the one album on storage. */
	private static GalleryActivity gallery() {
		// Permissions are granted on the application before the screen starts, so it can list
		// albums.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		ListView albums = ReflectionHelpers.getField(gallery, "listViewAlbum");
		// Waits for exactly one album, so callers write a single photo folder first.
		Host.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1, 30000);
		return gallery;
	}

	@Test
	public void reloadsReachTheShownListsOnTheMainThread() throws Exception {
		photo("DCIM/Keep/a.jpg", RED, RED);
		GalleryActivity gallery = gallery();
		ListView albums = ReflectionHelpers.getField(gallery, "listViewAlbum");
		// a new folder of photos is reported while the list is shown; until the main thread takes
		// the reload, the adapter must count the rows the list view has (else its next layout throws)
		photo("DCIM/New/b.jpg", GREEN, GREEN);
		// onChange is called directly on the test thread, standing in for the media store's
		// report.
		ReflectionHelpers.<ContentObserver>getField(gallery, "observerAlbum").onChange(false, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// join waits for the background reload, so the check below sees the adapter after the load
		// but before the main thread runs.
		ReflectionHelpers.<Thread>getField(gallery, "threadAblum").join();
		assertEquals(albums.getCount(), albums.getAdapter().getCount());
		Host.idle();
		// After idling, DCIM/New appears as the second album.
		assertEquals(2, albums.getAdapter().getCount());

		// the same for the grid of an album's photos
		albums.performItemClick(null, ((Album) albums.getAdapter().getItem(0)).name.equals("Keep") ? 0 : 1, 0);
		GridView grid = ReflectionHelpers.getField(gallery, "gridView_Image");
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 30000);
		photo("DCIM/Keep/c.jpg", BLUE, BLUE);
		// The grid's observer goes through the same check with the album's photo list.
		ReflectionHelpers.<ContentObserver>getField(gallery, "observer_image").onChange(false);
		ReflectionHelpers.<Thread>getField(gallery, "thread_image").join();
		assertEquals(grid.getCount(), grid.getAdapter().getCount());
		Host.idle();
		// c.jpg joins a.jpg in Keep.
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void folderScansEndWhenThePhotosAreGone() throws Exception {
		File gone = photo("Pictures/Gone/a.jpg", RED, RED);
		ScanFolderActivity scan = Robolectric.buildActivity(ScanFolderActivity.class).setup().get();
		// Only Pictures/Gone holds a photo, so one folder is listed.
		Host.waitFor(() -> scan.directionItems.size() == 1, 30000);
		long id;
		// The only image row is a.jpg's; its _ID builds the media URI that the system picker
		// returns below.
		try (Cursor c = scan.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
			c.moveToFirst();
			id = c.getLong(0);
		}
		// the photo is deleted elsewhere; its folder, still listed, is opened: the scan finds nothing
		assertTrue(gone.delete());
		scan.listView.performItemClick(null, 0, 0);
		Host.waitFor(() -> scan.scanImage.getStatus() == AsyncTask.Status.FINISHED, 30000);
		// The scan ends with nothing found, and its dialog is not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the system gallery still hands back its media URI: no row, nothing picked
		touch(ReflectionHelpers.getField(scan, "layoutPick"));
		IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
		// A URI whose file is gone adds no path.
		assertEquals(0, ScanFolderActivity.listSelectPaht.size());

		// back to the folders: no folder holds photos now
		scan.onBackPressed();
		// Back rescans the folders; with the only photo deleted, none is listed.
		Host.waitFor(() -> scan.scanFile.getStatus() == AsyncTask.Status.FINISHED, 30000);
		assertEquals(0, scan.directionItems.size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void folderScanPicksWalkTheEditorThenMakeTheVideo() throws Exception {
		photo("Pictures/Holiday/a.jpg", RED, RED);
		photo("Pictures/Holiday/b.jpg", RED, BLUE);
		File fromGallery = photo("DCIM/Camera/c.jpg", GREEN, GREEN);

		ScanFolderActivity scan = Robolectric.buildActivity(ScanFolderActivity.class).setup().get();
		// Waits for Holiday by name rather than by count, because DCIM/Camera is listed too.
		Host.waitFor(() -> scan.directionItems.stream().anyMatch(d -> d.getPath().endsWith("Holiday")), 30000);
		int holiday = 0;
		// Folder order is not fixed; the wait above ensures this loop meets Holiday.
		while (!scan.directionItems.get(holiday).getPath().endsWith("Holiday")) {
			holiday++;
		}
		Host.snapshot(scan, "slide-folders");
		scan.listView.performItemClick(null, holiday, 0);
		Host.waitFor(() -> scan.imageItems.size() == 2, 30000);
		// a.jpg (red) is picked before b.jpg (red|blue) whatever the grid order, which fixes the
		// pick order.
		int a = scan.imageItems.get(0).getPath().endsWith("a.jpg") ? 0 : 1;
		scan.girdView.performItemClick(null, a, 0);
		scan.girdView.performItemClick(null, 1 - a, 0);

		// "+ Click Here To Pick Gallery": the system gallery hands back c.jpg's media URI
		touch(ReflectionHelpers.getField(scan, "layoutPick"));
		IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		long id;
		// c.jpg's media row is found by its DATA path, giving the _ID that the system gallery
		// would return.
		try (Cursor c = scan.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
				new String[] {fromGallery.getPath()}, null)) {
			c.moveToFirst();
			id = c.getLong(0);
		}
		shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
		// a, b and c make three picks.
		assertEquals(3, ScanFolderActivity.listSelectPaht.size());
		Host.snapshot(scan, "slide-scan");

		View done = byBackground(scan.getWindow().getDecorView(), R.drawable.icon_done);
		touch(done);
		// the editor walks each pick; the second (red|blue) is turned a quarter
		for (int index = 0; ; index++) {
			Host.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null, 60000);
			IntentForResult edit = shadowOf(scan).getNextStartedActivityForResult();
			if (!edit.intent.getComponent().getClassName().equals(EditImageActivity.class.getName())) {
				break; // the video is made
			}
			// Requests come in pick order: index_name counts from 0, and link is that pick's path.
			assertEquals(index, edit.intent.getIntExtra("index_name", -1));
			assertEquals(ScanFolderActivity.listSelectPaht.get(index), edit.intent.getStringExtra("link"));
			// Only index 1, b.jpg, gets one right turn.
			shadowOf(scan).receiveResult(edit.intent, Activity.RESULT_OK, editImage(edit.intent, index == 1 ? 1 : 0));
		}
		Intent video = next(scan, EditVideoActivity.class, 0);
		// 1.5 s per photo from the folder scan, against 1.0 s from the reorder grid.
		assertEquals(1.5f, video.getFloatExtra("KEY_DURATION", 0), 0);
		// a.jpg, red all over.
		assertEquals(RED, colour(frame(1), 0.5f, 0.5f));
		assertEquals(RED, colour(frame(2), 0.5f, 0.2f)); // turned: red on top, blue below
		assertEquals(BLUE, colour(frame(2), 0.5f, 0.8f));
		// c.jpg, from the system gallery, comes last.
		assertEquals(GREEN, colour(frame(3), 0.5f, 0.5f));
		// the lead frame 0 and three photos, 1.5 s each
		String[] info = VideoEditorTest.probe(video.getStringExtra("KEY_LINK_VIDEO"), "stream=width,height:format=duration", "v").split(",");
		assertEquals("480", info[0]);
		assertEquals("480", info[1]);
		// The lead frame and three photos at 1.5 s each: 6.0 s.
		assertEquals(6.0, Double.parseDouble(info[2]), 0.2);
	}

	static View byText(View root, String text) {
		// contentEquals compares the shown text whether spanned or plain; buttons match too, since
		// they extend TextView.
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
			return root;
		}
		// Depth-first, first match wins, null if no TextView shows the text.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
