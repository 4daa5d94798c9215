package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.heartcameracreative.fragment.AdapterList;
import com.video.heartcameracreative.lib.InforListNew;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;

/**
 * The sticker-pack library opened from the photo editor's "More": lists the server's packs not yet
 * on the device (LoadGroupSticker), and a tap downloads a pack into sticker/<style>/
 * (DownloadLibSticker). Back returns to the editor, which reloads its sticker groups.
 */
public class ThemeLibrarySticker extends Activity {
	FrameLayout layoutRoot;
	ListView lv;
	AdapterList adapter;
	ArrayList<InforListNew> list = new ArrayList<InforListNew>();
	InterstitialAd mInterstitialAd;
	int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_frame_layout);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

		Util.createTitleBar(this, layoutRoot, width, height, "STICKER LIBRARY", new Runnable() {

			@Override
			public void run() {
				onBackPressed();
			}
		});

		// The list stays hidden until LoadGroupSticker has added the first pack.
		lv = new ListView(this);
		LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (height - height * 0.07));
		par.gravity = Gravity.TOP;
		par.topMargin = (int) (height * 0.07);
		lv.setLayoutParams(par);
		lv.setVisibility(View.INVISIBLE);
		layoutRoot.addView(lv);
		adapter = new AdapterList(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InforListNew item = list.get(position);
				final ProgressDialog progress = new ProgressDialog(ThemeLibrarySticker.this);
				progress.setMessage("Downloading file. Please wait...");
				progress.setIndeterminate(false);
				progress.setMax(100);
				progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progress.setCancelable(true);
				// The pack is the zip named by "link" under GROUP_STICKER; it is saved as
				// sticker/<link> and unpacked into sticker/<style>/.
				final DownloadLibSticker dthread = new DownloadLibSticker(ThemeLibrarySticker.this, adapter, list, position, progress,
						AppUtil.getURL_SEVER_GROUP_STICKER(item.link), item.link, item.name);
				dthread.execute();
				progress.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing the dialog before the download finishes cancels it.
						if (dthread.isFinish() == false) {
							Toast.makeText(ThemeLibrarySticker.this, "Download Canceled", Toast.LENGTH_SHORT).show();
							dthread.cancelDow();
						}
					}
				});
			}
		});
		new LoadGroupSticker(this, adapter, list, lv, true).execute();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(AppConst.id_full_admob);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Called by DownloadLibSticker after a pack was installed: shows the interstitial if one has
	 * loaded, else asks for one.
	 */
	public void showInterstitialAd() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onBackPressed() {
		// The editor reloads its sticker groups on any return from here.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
}
