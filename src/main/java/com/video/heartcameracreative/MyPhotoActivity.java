/*
 * Shows media files from the collage output folder in a full-screen two-column grid under a grey
 * title bar, with an AdMob banner pinned to the bottom. onCreate builds the views in order: the
 * title bar, then the grid bound to adapterFrame, then a synchronous folder scan that fills
 * listItem, then the banner. When the banner loads, its listener shrinks the grid by the banner
 * height so the banner and the grid both fit. onPause and onResume forward to the banner.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.fragment.AdapterShowFrame;
import com.video.heartcameracreative.fragment.InforBorder;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoActivity extends Activity {
	FrameLayout layoutRoot;
	ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
	/**
	 * Public static and replaced on each onCreate; it wraps listItem, so every change to listItem
	 * needs notifyDataSetChanged on it.
	 */
	public static AdapterShowFrame adapterFrame;
	int witdhScreen;
	int heightScreen;
	GridView gridView;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_frame_layout);
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();

		// The title bar takes 7% of the screen height. On a 1920 px screen that is 134 px, and the
		// grid below uses the same fraction for its top margin and loses it from its height (1785
		// px).
		FrameLayout layer = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.07));
		layer.setBackgroundColor(Color.parseColor("#e4e4e4"));

		TextView title = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title.setTextColor(Color.parseColor("#3b393a"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setText("MY PHOTO");
		layer.addView(title);
		layoutRoot.addView(layer);

		// Both size arguments are half the screen width, which is the width of one cell in the
		// two-column grid.
		adapterFrame = new AdapterShowFrame(this, listItem, witdhScreen / 2, witdhScreen / 2);
		gridView = new GridView(this);
		LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (heightScreen - heightScreen * 0.07));
		par.gravity = Gravity.TOP;
		par.topMargin = (int) (heightScreen * 0.07);
		gridView.setLayoutParams(par);
		gridView.setNumColumns(2);
		layoutRoot.addView(gridView);
		gridView.setAdapter(adapterFrame);
		// Runs on the UI thread after the adapter is attached, because each file it finds triggers
		// adapterFrame.notifyDataSetChanged.
		loadBorderFromSdcard();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		LayoutParams paramAdmob = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramAdmob.gravity = Gravity.BOTTOM;
		adView.setLayoutParams(paramAdmob);
		layoutRoot.addView(adView);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
				// shrink the grid so the banner does not cover it
				LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (heightScreen - heightScreen * 0.07 - convertDipToPixels(AdSize.BANNER.getHeight())));
				par.gravity = Gravity.TOP;
				par.topMargin = (int) (heightScreen * 0.075);
				gridView.setLayoutParams(par);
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

	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel: 50 dp at density
	 * 1.33 gives 66.5 + 0.5 = 67.
	 */
	public int convertDipToPixels(float dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	public void loadBorderFromSdcard() {
		String folder_main = AppUtil.getPaht_Out_Collage();
		File f = new File(folder_main);
		// Creates the folder when it is absent so listFiles has a directory to read; listFiles
		// still yields null if the path cannot be listed, which the check below covers.
		f.mkdir();
		File[] files = f.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				// The match is a case-sensitive substring test. Each hit is inserted at index 0,
				// so the grid shows files in reverse listFiles order.
				if (name.contains(".png") || name.contains(".jpg") || name.contains(".mp4")) {

					listItem.add(0, new InforBorder(files[i].getPath(), files[i].getPath(), 0, 0, 0, 0));
					adapterFrame.notifyDataSetChanged();
				}

			}
		}

	}
}
