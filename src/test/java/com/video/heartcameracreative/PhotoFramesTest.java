/*
 * Covers the frame list and the collage editor it opens, with the server started by Host supplying
 * online frames. One test puts a picked photo into built-in frame 1 and swaps the frame through
 * Style. It then drags the photo, saves, and checks pixel colours of the saved JPEG. The other
 * test downloads an online frame, checks the files written under the border theme folder, and
 * reopens the list to see that frame load from storage. cell scrolls the grid to a position and
 * returns that item's frame layout; rgb samples a pixel at fractional coordinates.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.video.heartcameracreative.collagephoto.MainMagazineActivity;
import com.video.heartcameracreative.collagephoto.SaveActivity;
import com.video.heartcameracreative.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The frame list, a collage from a built-in frame, an online frame downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFramesTest {

	@Before
	public void setUp() throws Exception {
		// the frame list always asks the server for its frames
		Host.startServer();
	}

	/** Lays the grid out around position and returns that cell's frame layout. */
	private static ViewGroup cell(ListFrameActivity list, int position) throws Exception {
		// GridView keeps views only for visible rows, so the grid is scrolled to position, queued
		// work is run and a layout pass is forced before the child is looked up.
		list.gridView.setSelection(position);
		Host.idle();
		Host.layout(list);
		// The child index is relative to the first visible position: for position 10 with first
		// visible 8, the view is child 2.
		View item = list.gridView.getChildAt(position - list.gridView.getFirstVisiblePosition());
		return (ViewGroup) item.findViewById(R.id.layoutRoot);
	}

	private static int[] rgb(Bitmap b, float x, float y) {
		// Fractions are of the bitmap size and are truncated, e.g. 0.6 of a 400 px width samples
		// column 240.
		int c = b.getPixel((int) (b.getWidth() * x), (int) (b.getHeight() * y));
		return new int[] {Color.red(c), Color.green(c), Color.blue(c)};
	}

	@Test
	public void collageFromBuiltInFrameIsSavedIntoPhotocollageAndShown() throws Exception {
		// the picked photo: left half green, right half blue
		Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Drawing blue over everything, then clipping to the left 200 px and drawing green, gives
		// the two halves.
		Canvas c = new Canvas(photo);
		c.drawColor(Color.BLUE);
		c.clipRect(0, 0, 200, 400);
		c.drawColor(Color.GREEN);
		// The photo is saved to the cache folder and handed over as a file Uri in the picker's
		// result.
		File photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(photoFile)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}

		ListFrameActivity list = Robolectric.buildActivity(ListFrameActivity.class).setup().get();
		ViewGroup first = cell(list, 0);
		// The first cell's picture opens the collage editor with current_index_frame 1, so frame
		// numbers start at 1.
		first.getChildAt(0).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MainMagazineActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("current_index_frame", 0));

		MainMagazineActivity collage = Robolectric.buildActivity(MainMagazineActivity.class, open).setup().get();
		ShadowActivity shadow = shadowOf(collage);
		// Selecting slot 1 and then Change Image starts a picker for result: ACTION_PICK on the
		// external images URI.
		collage.findViewById(R.id.textPic1).performClick();
		collage.findViewById(R.id.textChangeImage).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// A start for result is also recorded in the plain started queue, so that entry is removed
		// here; the next intent read from that queue is then the save screen's.
		shadow.getNextStartedActivity();
		// The slot is filled in the background, hence the wait for layoutCustom1 to get its child.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
		Host.waitFor(() -> collage.layoutCustom1.getChildCount() == 1, 30000);
		Host.snapshot(collage, "collage");

		// Style: frame 2 (orange) replaces frame 1, and the photo is put into the new canvas again
		collage.findViewById(R.id.textStyle).performClick();
		((ViewGroup) collage.findViewById(R.id.layoutStyleContain)).getChildAt(1).performClick();
		// Done applies the frame chosen in the style row, where child 1 is frame 2; the slot is
		// rebuilt, so the wait for its child is repeated.
		collage.findViewById(R.id.textDoneChangeStyle).performClick();
		Host.waitFor(() -> collage.layoutCustom1.getChildCount() == 1, 30000);
		Host.snapshot(collage, "collage-style");

		// one finger drags the photo a quarter of the canvas to the right
		View slot = collage.layoutCustom1.getChildAt(0);
		// DOWN at 30% and MOVE and UP at 55% of the slot width shift the photo by 0.25 of the
		// slot, e.g. 100 px on a 400 px slot.
		float w = slot.getWidth(), h = slot.getHeight();
		long t = SystemClock.uptimeMillis();
		slot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.3f, h / 2, 0));
		slot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.55f, h / 2, 0));
		slot.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.55f, h / 2, 0));

		collage.findViewById(R.id.textSave).performClick();
		// Saving runs in the background; SlideshowTest.next is given 30 s to produce the save
		// screen's intent, whose linksave is the written file.
		Intent saved = SlideshowTest.next(collage, SaveActivity.class, 30000);
		assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
		File result = new File(saved.getStringExtra("linksave"));
		// Both sides are compared as canonical files, so different spellings of the collage output
		// path still match.
		assertEquals(new File(AppUtil.getPaht_Out_Collage()).getCanonicalFile(), result.getParentFile().getCanonicalFile());
		Bitmap out = BitmapFactory.decodeFile(result.getPath());
		assertNotNull(out);
		// A copy goes to target/screens so the result can be viewed.
		Files.copy(result.toPath(), new File("target/screens/collage-saved.jpg").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// the orange border over the photo, whose green half was moved under the middle
		int[] edge = rgb(out, 0.01f, 0.01f), middle = rgb(out, 0.6f, 0.5f);
		// The green half, x 0 to 0.5, moved right by 0.25 now reaches about 0.75, so the sample at
		// 0.6 must be green (G over 180, R and B under 80); the corner sample at 1% must be orange
		// (R over 180, G between 100 and 190, B under 80).
		assertTrue(edge[0] > 180 && edge[1] > 100 && edge[1] < 190 && edge[2] < 80);
		assertTrue(middle[1] > 180 && middle[0] < 80 && middle[2] < 80);
	}

	@Test
	public void onlineFrameIsDownloadedIntoBorderThemeAndOpens() throws Exception {
		ListFrameActivity list = Robolectric.buildActivity(ListFrameActivity.class).setup().get();
		// ten built-in frames, then the server's two
		Host.waitFor(() -> list.gridView.getAdapter().getCount() == 12, 30000);
		// Position 10 is the first online frame: child 0 is its icon, which loads asynchronously,
		// and child 1 is the download mark.
		ViewGroup online = cell(list, 10);
		ImageView icon = (ImageView) online.getChildAt(0);
		View mark = online.getChildAt(1);
		Host.waitFor(() -> icon.getDrawable() != null, 30000);
		Host.snapshot(list, "frames-online");

		// Tapping the mark downloads the frame; the mark turning INVISIBLE signals that the
		// download has finished.
		mark.performClick();
		File frame = new File(AppUtil.get_Path_Border_Theme("bother11.png"));
		Host.waitFor(() -> mark.getVisibility() == View.INVISIBLE, 30000);
		// Decoding bounds only reads the size: the frame must be 640 px wide, its icon must
		// decode, and its _tst file must hold the given text once trimmed.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(frame.getPath(), o);
		assertEquals(640, o.outWidth);
		assertNotNull(BitmapFactory.decodeFile(AppUtil.get_Path_Border_Theme("icon_bother11.png")));
		assertEquals("0.8:0.8:0.1:0.1", new String(Files.readAllBytes(
				new File(AppUtil.get_Path_Border_Theme("icon_bother11_tst")).toPath())).trim());

		// The icon now opens the collage editor with index 11, one more than position 10, matching
		// the 1-based numbering above.
		icon.performClick();
		assertEquals(11, shadowOf(list).getNextStartedActivity().getIntExtra("current_index_frame", 0));

		// next time the frame comes from storage, with no mark, and the server offers only the other
		ListFrameActivity again = Robolectric.buildActivity(ListFrameActivity.class).setup().get();
		Host.waitFor(() -> again.gridView.getAdapter().getCount() == 12, 30000);
		// The other online frame, at position 11, still has its mark, while position 10, now
		// stored, has only its icon.
		assertEquals(2, cell(again, 11).getChildCount());
		ViewGroup stored = cell(again, 10);
		assertEquals(1, stored.getChildCount());
		Host.waitFor(() -> ((ImageView) stored.getChildAt(0)).getDrawable() != null, 30000);
		Host.snapshot(again, "frames-stored");
	}
}
