/*
 * Lists the .mp4 files of the output folder in a full-screen two-column grid and opens
 * SaveActivity for the tapped video. onCreate stores the screen size in static fields, builds the
 * title bar through init, and then calls initGrid. initGrid binds AdapterVideo to
 * listDirectionCurrent and starts a LoadFile task, which scans on a background thread and adds
 * each video to the list on the UI thread. A bottom AdMob banner shrinks the grid when it loads
 * and follows the activity through pause, resume and destroy. update clears the list and runs the
 * scan again.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.fragment.AdapterVideo;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class MyVideoActivity extends Activity {
	FrameLayout layoutRoot;
	GridView gridView;
	/**
	 * Public static screen height in pixels, set on each onCreate before any layout math that
	 * reads it.
	 */
	public static int height;
	public AdapterVideo adapter;
	public static int width;
	FrameLayout layoutTitle;
	/**
	 * Backing list of AdapterVideo; it is changed only on the UI thread, in onProgressUpdate,
	 * update and onCreate.
	 */
	public ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_frame_layout);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		listDirectionCurrent.clear();
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutTitle = Util.createLayerTop(this, 0, 0, width, (int) (height * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#e4e4e4"));
		TextView tvTitle = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setTextColor(Color.parseColor("#3b393a"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		layoutTitle.addView(tvTitle);
		layoutRoot.addView(layoutTitle);
		// Adds the back icon and the "MY VIDEO" title to the title bar. initGrid comes after
		// because it adds the grid to layoutRoot, which must already be set.
		init(layoutTitle);
		initGrid();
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
				LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (height - height * 0.07 - convertDipToPixels(AdSize.BANNER.getHeight())));
				par.gravity = Gravity.TOP;
				par.topMargin = (int) (height * 0.07);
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
	 * Rounds to the nearest pixel for positive input: 50 dp at density 3 gives 150 + 0.5,
	 * truncated to 150.
	 */
	public int convertDipToPixels(float dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			// The banner is paused before super.onPause, and in onResume it resumes only after
			// super.onResume.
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

	@Override
	protected void onDestroy() {
		if (adView != null) {
			// Releases the banner before the activity itself is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}

	public void init(FrameLayout parent) {
		// The icon is a square whose side is 6% of the screen height, placed 3% of the screen
		// width from the left edge.
		final ImageView imageView = Util.createImageViewLeft(this, (int) (width * 0.03), (int) (height * 0.000), (int) (height * 0.06), (int) (height * 0.06));
		imageView.setBackgroundResource(R.drawable.back_change);
		parent.addView(imageView);
		final TextView tvTitle = Util.createTextViewCenter(this, (int) (width * 0.00), (int) (height * 0.000), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tvTitle.setTextColor(Color.parseColor("#3b393a"));
		tvTitle.setText("MY VIDEO");
		parent.addView(tvTitle);
		imageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press highlights the icon and release closes the screen. Returning true consumes
				// the whole gesture, which is what lets ACTION_UP reach this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageView.setBackgroundColor(Color.parseColor("#e6f131"));
				break;
				case MotionEvent.ACTION_UP:
					imageView.setBackgroundColor(Color.parseColor("#ffffff"));
					finish();
				break;
				}
				return true;
			}

		});
		tvTitle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvTitle.setTextColor(Color.parseColor("#e6f131"));
				break;
				case MotionEvent.ACTION_UP:
					// On release the title is recoloured white and the activity finishes, the same
					// as with the back icon.
					tvTitle.setTextColor(Color.parseColor("#ffffff"));
					finish();
				break;
				}
				return true;
			}
		});

	}

	/**
	 * Empties the grid first so no stale entries show while a new LoadFile rescans the output
	 * folder; the new entries arrive through onProgressUpdate.
	 */
	public void update() {
		listDirectionCurrent.clear();
		adapter.notifyDataSetChanged();
		File f = new File(AppUtil.getPath_Out_Put());
		LoadFile loadFile = new LoadFile(f);
		loadFile.execute();
	}

	/**
	 * Closes the activity; the public View-argument signature matches an android:onClick handler.
	 */
	public void doThing(View v) {
		finish();
	}

	/**
	 * Walks the view tree depth first, ignoring null views. It detaches background drawable
	 * callbacks and clears ImageView images. It recurses into ViewGroups that are not AdapterViews
	 * and then removes their children.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {

			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
					((ViewGroup) view).removeAllViews();
					return;
				}
			}
		}
	}

	public void initGrid() {
		gridView = new GridView(this);
		LayoutParams gridParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height - height * 0.07));
		gridParam.gravity = Gravity.TOP;
		gridParam.topMargin = (int) (height * 0.07);
		gridView.setLayoutParams(gridParam);
		gridView.setNumColumns(2);
		layoutRoot.addView(gridView);
		File f = new File(AppUtil.getPath_Out_Put());
		adapter = new AdapterVideo(this, listDirectionCurrent, true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens SaveActivity with the chosen file path under KEY_LINK_VIDEO. Any
				// exception, such as a position no longer present in the list, shows a toast
				// instead.
				try {
					Intent intent = new Intent(MyVideoActivity.this, SaveActivity.class);
					intent.putExtra("KEY_LINK_VIDEO", listDirectionCurrent.get(position).getPath());
					startActivity(intent);

				} catch (Exception e) {
					Toast.makeText(MyVideoActivity.this, "Can't open video ", Toast.LENGTH_SHORT).show();
				}

			}
		});
		LoadFile loadFile = new LoadFile(f);
		loadFile.execute();
	}

	/**
	 * Scans one folder, not its subfolders. doInBackground publishes each match, and
	 * onProgressUpdate adds it on the UI thread, so the list is only touched there.
	 */
	public class LoadFile extends AsyncTask<File, File, Void> {
		File root;

		public LoadFile(File root) {
			this.root = root;
		}

		@Override
		protected void onProgressUpdate(File... values) {
			super.onProgressUpdate(values);
			// Inserting at index 0 puts the last file found at the top, so the grid shows videos
			// in reverse listFiles order.
			listDirectionCurrent.add(0, values[0]);
			adapter.notifyDataSetChanged();

		}

		@Override
		protected Void doInBackground(File... params) {
			File[] listFile = root.listFiles();
			if (listFile != null && listFile.length > 0) {
				for (int i = 0; i < listFile.length; i++) {
					// A case-sensitive substring test, so a name such as clip.MP4 is not listed.
					if (listFile[i].getName().contains(".mp4")) {
						publishProgress(listFile[i]);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs once the scan ends; the toast appears only when no .mp4 was found.
			if (listDirectionCurrent.size() == 0) {
				Toast.makeText(MyVideoActivity.this, "No Video Create", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
