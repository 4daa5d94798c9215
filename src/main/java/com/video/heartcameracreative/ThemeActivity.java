/*
 * Shows a full-screen grid under a pink title bar, with a bottom banner ad. onCreate reads the
 * screen size into static fields, and every view size and margin is a fraction of it. The grid
 * starts hidden behind a spinning loading icon. LoadInforBorder is then started with listItem, the
 * grid and the loading frame; listItem is the same list the adapter shows. When the banner loads,
 * the grid is made shorter by the banner height, and a back press ends the activity with
 * RESULT_OK.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.fragment.InforBorder;
import com.video.heartcameracreative.fragment.LazyAdapterBoder;

import java.util.ArrayList;

public class ThemeActivity extends Activity {
	GridView lv;
	/**
	 * Public and static, so other classes can reach it; each onCreate replaces it with an adapter
	 * over this instance's listItem.
	 */
	public static LazyAdapterBoder adapter;
	ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
	/**
	 * Screen size in pixels, written on every onCreate; other classes can read it.
	 */
	public static int witdhScreen, heightScreen;
	FrameLayout layoutLoad;
	AdView ads;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.all_products);

		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();

		lv = (GridView) findViewById(R.id.grid);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, final View v, int position,
					long id) {

			}
		});

		// The grid fills the full width and 90% of the height, below a title strip of 6%; e.g. a
		// 1920 px tall screen gives a top margin of 115 px, a grid height of 1728 px and 19 px
		// spacing.
		FrameLayout.LayoutParams layPa = new LayoutParams(witdhScreen,
				(int) (heightScreen * 0.9));
		layPa.topMargin = (int) (heightScreen * 0.06);
		layPa.leftMargin = 0;
		lv.setLayoutParams(layPa);
		lv.setVerticalSpacing((int) (heightScreen * 0.01));
		lv.setHorizontalSpacing((int) (heightScreen * 0.01));
		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.frameRoot);
		layoutRoot.getLayoutParams().height = heightScreen;
		layoutRoot.getLayoutParams().width = witdhScreen;

		FrameLayout layoutTitle = new FrameLayout(ThemeActivity.this);
		// The title strip is 6% of the height and sits at the top, exactly over the grid's top
		// margin.
		layPa = new LayoutParams(witdhScreen, (int) (heightScreen * 0.06));
		layPa.topMargin = (int) (heightScreen * 0.0);
		layPa.leftMargin = 0;
		layoutTitle.setLayoutParams(layPa);
		layoutTitle.setBackgroundColor(Color.parseColor("#f9265e"));
		layoutRoot.addView(layoutTitle);

		layPa = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layPa.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		TextView textTitle = new TextView(ThemeActivity.this);
		textTitle.setText("Theme Studio");
		textTitle.setTextAppearance(ThemeActivity.this,
				android.R.style.TextAppearance_Large);
		textTitle.setLayoutParams(layPa);
		textTitle.setTextColor(Color.WHITE);
		layoutTitle.addView(textTitle);

		lv.setVisibility(View.INVISIBLE);
		// The loading frame receives the grid's params object itself, so it covers the same area;
		// onAdLoaded later gives the grid a new object, which leaves the loading frame's size as
		// it was.
		layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
		// the loading frame shares the grid's layout params
		layoutLoad.setLayoutParams(lv.getLayoutParams());
		ImageView imageLoadIcon = (ImageView) findViewById(R.id.load_icon);
		imageLoadIcon.getLayoutParams().width = (int) (witdhScreen * 0.3);
		imageLoadIcon.getLayoutParams().height = (int) (witdhScreen * 0.3);
		// Two full turns about the icon's centre every 4 seconds, repeated with no end.
		final Animation rotate = new RotateAnimation(0f, 360f * 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(4000);
		rotate.setRepeatCount(Animation.INFINITE);
		imageLoadIcon.setAnimation(rotate);

		// Cells are half the screen width and 1.3 times as tall; e.g. a width of 1080 gives 540 x
		// 702.
		adapter = new LazyAdapterBoder(ThemeActivity.this, listItem,
				(int) (witdhScreen * 0.5), (int) (witdhScreen * 0.5 * 1.3));
		lv.setAdapter(adapter);
		LoadInforBorder load = new LoadInforBorder(ThemeActivity.this,
				listItem, lv, layoutLoad, true);
		load.execute();
		
		ads = new AdView(ThemeActivity.this);
		ads.setAdSize(AdSize.SMART_BANNER);
		ads.setAdUnitId(AppConst.id_baner_admob);
		layPa = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layPa.gravity = Gravity.BOTTOM;
		ads.setLayoutParams(layPa);
		layoutRoot.addView(ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		ads.loadAd(adRequest);
		ads.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Frees room for the banner at the bottom; e.g. height 1920 and density 3 give
				// 1728 - 150 = 1578, because the 50 dp banner height becomes 150 px.
				FrameLayout.LayoutParams layPa = new LayoutParams(witdhScreen,
						(int) (heightScreen * 0.90) - convertDipToPixels(AdSize.BANNER.getHeight()));
				layPa.topMargin = (int) (heightScreen * 0.06);
				layPa.leftMargin = 0;
				lv.setLayoutParams(layPa);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			}

			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		});

	}
	public int convertDipToPixels(float dips)
	{
	    // Adding 0.5 before the int cast rounds positive values to the nearest pixel; e.g. 50 dp
	    // at density 1.5 gives 75.5, which becomes 75.
	    return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}
	public void onBackPressed() {
		// The result carries an empty intent, so the caller only learns that the screen closed.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	
	protected void onDestroy() {
		// The ad view is released before the activity's own teardown; the check covers an onCreate
		// that ended before the ad view was made.
		if(ads != null) {
			ads.destroy();
		}
		super.onDestroy();
	}
}
