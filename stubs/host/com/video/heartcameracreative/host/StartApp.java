/*
 * The app's start command here (README): Robolectric, its host, creates and shows the launcher
 * with the content-server stand-in running, the permission requests allowed as a user would,
 * and writes what the screen shows to target/screens/menu.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.video.heartcameracreative.host;

import android.app.Activity;

import com.video.heartcameracreative.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("content server: " + Host.startServer());
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Host.allowPermissions(menu);
		Host.settle(1500);
		System.out.println("screen: " + Host.snapshot(menu, "menu"));
	}
}
