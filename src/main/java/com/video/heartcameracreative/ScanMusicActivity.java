/*
 * Lets the user browse external storage folder by folder and returns a chosen audio file to the
 * calling activity. currentRoot is static, so a new instance reopens the last folder if it passes
 * Util.checkExitFile, and otherwise starts at the storage root. Each folder change clears
 * listDirectionCurrent and starts a LoadFile task that streams entries into the list view.
 * Building a new task cancels the previous one, so only the latest folder's entries appear. Back
 * and a tap on the path bar move up one level, and they leave the activity when at rootFile.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ScanMusicActivity extends Activity {
	FrameLayout layoutRoot;
	/**
	 * Static, so it outlives the activity and sets the starting folder of the next launch.
	 */
	static File currentRoot;
	File rootFile;
	ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	CustomGridScan adapter;
	/**
	 * The most recently created LoadFile; each new one cancels it in its constructor.
	 */
	LoadFile loadFile;
	TextView text_directio_root;
	public static int height;
	public static int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan_music);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		// initTitle must run before initGrid, which writes the current path into
		// text_directio_root.
		initTitle();
		initGrid();
	}

	public void initTitle() {
		FrameLayout layer = Util.createLayer(this, 0, -height / 2 + height / 36, width, height / 18);
		layer.setBackgroundColor(Color.parseColor("#282828"));
		layoutRoot.addView(layer);
		final FrameLayout layoutDirectionRoot = Util.createLayer(this, 0, -height / 2 + height / 18 + height / 30, width, height / 15);
		layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
		layoutRoot.addView(layoutDirectionRoot);
		text_directio_root = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_directio_root.setTextColor(Color.parseColor("#7f8688"));
		text_directio_root.setTextSize(18);
		layoutDirectionRoot.addView(text_directio_root);
		// tapping the path bar goes one folder up, or closes at the storage root
		layoutDirectionRoot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutDirectionRoot.setBackgroundColor(Color.parseColor("#d6f893"));
				break;
				case MotionEvent.ACTION_UP:
					layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
					// The screen closes only when currentRoot has the same path string as the
					// storage root; anywhere else the parent folder is loaded and its path shown.
					if (rootFile.getPath().equals(currentRoot.getPath())) {
						finish();
					} else {
						File parent = currentRoot.getParentFile();
						listDirectionCurrent.clear();
						adapter.notifyDataSetChanged();
						new LoadFile(parent).execute();
						currentRoot = parent;
						text_directio_root.setText(currentRoot.getPath());
					}
				break;
				}
				return true;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Follows the same rule as the path bar tap: at the storage root the default back closes
		// the screen, and otherwise the parent folder is listed.
		if (rootFile.getPath().equals(currentRoot.getPath())) {
			super.onBackPressed();
		} else {
			File parent = currentRoot.getParentFile();
			listDirectionCurrent.clear();
			adapter.notifyDataSetChanged();
			new LoadFile(parent).execute();
			currentRoot = parent;
			text_directio_root.setText(currentRoot.getPath());
		}
	}

	public void initGrid() {
		ListView grid = new ListView(this);
		// Full width, and the height is the screen minus the title and path bars using integer
		// division: for 1920 px, that is 1920 - 106 - 128 = 1686.
		LayoutParams gridParam = new FrameLayout.LayoutParams(width * 1, height - height / 18 - height / 15);
		gridParam.gravity = Gravity.CENTER;
		gridParam.topMargin = (int) (height * 0.06);
		grid.setLayoutParams(gridParam);
		layoutRoot.addView(grid);
		rootFile = new File(Environment.getExternalStorageDirectory().getPath());
		// A path kept from an earlier instance is reused only if Util.checkExitFile accepts it;
		// otherwise browsing restarts at the storage root.
		if (currentRoot == null) {
			currentRoot = rootFile;
		} else if (!Util.checkExitFile(currentRoot.getPath())) {
			currentRoot = rootFile;
		}
		text_directio_root.setText(currentRoot.getPath());
		adapter = new CustomGridScan(this, listDirectionCurrent, true);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listDirectionCurrent.get(position).isDirectory()) {
					currentRoot = listDirectionCurrent.get(position);
					listDirectionCurrent.clear();
					adapter.notifyDataSetChanged();
					new LoadFile(currentRoot).execute();
					text_directio_root.setText(currentRoot.getPath());
				} else {
					// Remembers the folder of a picked file so the next launch opens there, even
					// when the format is then rejected.
					currentRoot = listDirectionCurrent.get(position).getParentFile();
					String name = listDirectionCurrent.get(position).getName().toLowerCase();
					// The extension test runs on the lower-cased name, so SONG.MP3 is accepted
					// too.
					if ((name.contains(".mp3") || name.contains(".aac") || name.contains(".m4a") || name.contains(".3gp") || name.contains(".ogg") || name.contains(".wav"))) {
						Intent intent = new Intent();
						intent.putExtra("link_audio", listDirectionCurrent.get(position).getPath());
						intent.putExtra("name_audio", listDirectionCurrent.get(position).getName());
						// Returns the path and the file name under link_audio and name_audio with
						// RESULT_OK, then closes.
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ScanMusicActivity.this, "Don't support format", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		new LoadFile(currentRoot).execute();
	}

	/**
	 * Returns the direct entries of root, or an empty list when listFiles gives null or nothing;
	 * folder browsing itself goes through LoadFile instead.
	 */
	public ArrayList<File> getfile(File root) {
		ArrayList<File> listDirection = new ArrayList<File>();
		File[] files = root.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				listDirection.add(files[i]);
			}
		}
		return listDirection;
	}

	/**
	 * Lists one folder's direct entries on a background thread and adds them to the list on the UI
	 * thread.
	 */
	public class LoadFile extends AsyncTask<File, File, Void> {
		File root;

		public LoadFile(File root) {
			this.root = root;
			// the scan of the folder shown before stops adding to the list
			if (loadFile != null)
				loadFile.cancel(true);
			loadFile = this;
		}

		@Override
		protected void onProgressUpdate(File... values) {
			super.onProgressUpdate(values);
			// Entries are added in listFiles order, which is unsorted. Entries a cancelled scan had
			// already published are dropped.
			if (isCancelled())
				return;
			listDirectionCurrent.add(values[0]);
			adapter.notifyDataSetChanged();

		}

		@Override
		protected Void doInBackground(File... params) {
			File[] listFile = root.listFiles();
			if (listFile != null && listFile.length > 0) {
				for (int i = 0; i < listFile.length; i++) {
					// Publishes every entry, files and folders alike; folders are opened on tap,
					// and files are checked by extension only when chosen.
					publishProgress(listFile[i]);
				}
			}
			return null;
		}

	}

}
