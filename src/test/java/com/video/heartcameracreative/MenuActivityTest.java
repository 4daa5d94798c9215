/*
 * Drives the launcher menu under Robolectric with native graphics. One test answers the menu's
 * chain of permission requests one at a time, then taps each menu entry and checks the intent it
 * starts. The other grants storage in advance and holds back the AsyncTask executor. It then
 * checks that the theme files still appear once the held work runs and that no dialog is left
 * showing. Both tests read intents from the activity's shadow, whose started-activity queue
 * getNextStartedActivity consumes in order.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.FrameLayout;

import com.video.heartcameracreative.host.Host;
import com.video.heartcameracreative.ladyload.AllProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

	@Test
	public void launcherAsksPermissionsInTurnCopiesThemesAndOpensEachScreen() throws Exception {
		// setup() runs create, start and resume, so the first permission request is already
		// pending when the loop starts.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(menu);

		// the permission requests follow one another; storage first, and its grant installs the themes
		String[] asked = new String[4];
		for (int i = 0; i < 4; i++) {
			// Each call grants the pending request and returns which permission it was; the next
			// request only comes after that answer, hence one per iteration.
			asked[i] = Host.allowNextPermission(menu);
			// The storage grant starts the theme copy in the background, so the test polls up to
			// 30 s for theme1's icon, then checks a second file of the same theme.
			if (i == 0) {
				File icon = new File(AppUtil.getPath_Ani_Theme("theme1/icon_theme1.png"));
				Host.waitFor(icon::exists, 30000);
				assertTrue(new File(AppUtil.getPath_Ani_Theme("theme1/d1.png")).exists());
			}
		}
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		assertEquals(Manifest.permission.CAMERA, asked[1]);
		assertEquals(Manifest.permission.RECORD_AUDIO, asked[2]);
		assertEquals(Manifest.permission.FLASHLIGHT, asked[3]);
		// Camera ends up granted through the chain, and the output folder exists by this point.
		assertEquals(PackageManager.PERMISSION_GRANTED, menu.checkSelfPermission(Manifest.permission.CAMERA));
		assertTrue(new File(AppUtil.getPath_Out_Put()).isDirectory());

		// children in the order initMenu and setUpFrame add them
		FrameLayout root = (FrameLayout) menu.findViewById(R.id.layout_root);
		// Each assertion takes the next intent off the shadow's queue, so clicks and reads must
		// stay in the same order.
		root.getChildAt(2).performClick();
		assertEquals(MainRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		root.getChildAt(3).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		root.getChildAt(4).performClick();
		assertEquals(MyPhotoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		SlideshowTest.touch(root.getChildAt(8));
		assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		SlideshowTest.touch(root.getChildAt(9));
		assertEquals(MyVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Back on the menu starts AllProductsActivity, read as the next queued intent.
		menu.onBackPressed();
		assertEquals(AllProductsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storageGrantedBeforeStillInstallsThemesUnderOneDialogAndAsksTheCamera() throws Exception {
		AppUtil.rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;
		// With storage granted before the activity exists, its first request is the camera, as
		// asserted below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<Runnable> held = new ArrayList<>(); // the copy waits until the camera is answered
		// Every AsyncTask posted from here on is appended to held instead of running, so the theme
		// copy cannot complete before the camera is answered.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(Manifest.permission.CAMERA, Host.allowNextPermission(menu));
		// Running the held tasks and idling the looper lets the copy and its callbacks finish;
		// afterwards every dialog shown so far must be dismissed.
		held.forEach(Runnable::run);
		Host.idle();
		assertTrue(new File(AppUtil.getPath_Ani_Theme("theme1/icon_theme1.png")).exists());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
