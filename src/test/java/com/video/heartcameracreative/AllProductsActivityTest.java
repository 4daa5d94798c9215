/*
 * Drives the menu's Back into the product list and checks that list against the local test server.
 * The list should show its two products as icon-and-name cells, a tap on one should open that
 * product's page with ACTION_VIEW, and Back on the list should finish it.
 */
package com.video.heartcameracreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.heartcameracreative.host.Host;
import com.video.heartcameracreative.ladyload.AllProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Back on the menu opens the server's product list; Back there ends the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllProductsActivityTest {

	@Test
	public void backOnMenuListsServerProductsOpensOneAndBackEndsTheApp() throws Exception {
		// base is the server's root; the page expected for the second product is built from it.
		String base = Host.startServer();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.onBackPressed();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(AllProductsActivity.class.getName(), next.getComponent().getClassName());

		AllProductsActivity products = Robolectric.buildActivity(AllProductsActivity.class, next).setup().get();
		GridView grid = (GridView) products.findViewById(R.id.grid);
		// The grid fills after the server answers, so the test waits until both products are
		// listed and the grid is shown.
		Host.waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getVisibility() == View.VISIBLE, 30000);
		Host.idle();
		// each cell: the icon from image/icon/, then the name
		for (int i = 0; i < 2; i++) {
			// The cells are read as the grid's child views, so they must be laid out before this
			// loop.
			ViewGroup cell = (ViewGroup) grid.getChildAt(i);
			ImageView icon = (ImageView) cell.getChildAt(0);
			// Icons arrive after the names, so each cell waits for its drawable.
			Host.waitFor(() -> icon.getDrawable() != null, 30000);
			assertEquals(i == 0 ? "Red App" : "Green App", ((TextView) cell.getChildAt(1)).getText().toString());
		}
		Host.snapshot(products, "products");

		// Position 1 is the second product ("Green App"), whose page ends in /product/2.html.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent view = shadowOf(products).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/product/2.html", view.getDataString());

		products.onBackPressed();
		assertTrue(products.isFinishing());
	}
}
