/*
 * Builds a full-screen music picker entirely from code-created views, and hands back a video with
 * the chosen music added. The screen has a title bar, a bar that opens the system audio chooser, a
 * list of music files in the app's music folder, and a footer for the music already set on
 * EditVideoActivity.VIDEO_INFOR_CONTAIN. List entries not yet on disk are downloaded first. A
 * picked file goes to CutMusicActivity for trimming; onActivityResult then passes the trim range
 * to mergeNewAudio. mergeNewAudio queues an FFmpeg trim command and an add-audio command, and
 * execFFmpegBinary runs them one at a time before returning the paths with setResult. State is
 * shared through static fields and the static VIDEO_INFOR_CONTAIN.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.heartcameracreative.fragment.CustomGridMusicOnline;
import com.video.heartcameracreative.fragment.DownloadFileMusic;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ListMusicActivity extends Activity {

	LinearLayout Layout;
	MediaPlayer mediaPlayer;
	/**
	 * Screen size in pixels, read in onCreate; every view size and margin here is a fraction of
	 * these, e.g. a height of 1920 gives a 153-pixel title bar (0.08).
	 */
	public static int width, height;
	/**
	 * Static adapter over arrayMusic, also handed to DownloadFileMusic together with the download
	 * progress dialog.
	 */
	public static CustomGridMusicOnline adapter;

	private Handler handler = new Handler();
	private String[] mFileStrings;
	/**
	 * Holds bare file names, not paths; setUpMusicList clears and refills it, and the item click
	 * turns a name back into a path with AppUtil.get_Path_Music.
	 */
	public static ArrayList<String> arrayMusic;
	/**
	 * Shown by mergeNewAudio, updated from FFmpeg progress, then dismissed and set to null when
	 * the command chain ends.
	 */
	ProgressDialog progressStatus;
	TextView name;

	/**
	 * Sent back as the "duration" extra in each result intent.
	 */
	long duration_music = 0;
	/**
	 * Request codes that onActivityResult uses to tell a chooser result from a trim result.
	 */
	int RQS_OPEN_AUDIO_MP3 = 3;
	int FINISH_TRIM = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_music);
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);

		// THANH MENU TITLE
		FrameLayout layoutMenu = new FrameLayout(this);
		// Vertical stacking by screen fraction: title bar 0–8%, add bar 8–16%, list 16–90% (top
		// margin 0.16 plus height 0.74), footer the bottom 10%.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width,
				(int) (height * 0.08));
		params1.leftMargin = 0;
		params1.gravity = Gravity.TOP;
		params1.topMargin = (int) (height * 0.0);
		layoutMenu.setLayoutParams(params1);
		layoutRoot.addView(layoutMenu);
		layoutMenu.setBackgroundColor(Color.BLACK);

		// EXIT BUTTON
		ImageView imgMenu = Util.createImageViewLeftCenter(ListMusicActivity.this,
				(int) (width * 0.02), (int) (width * 0.0),
				(int) (width * 0.04), (int) (width * 0.04));
		Glide.with(ListMusicActivity.this)
		.load(Uri.parse("file:///android_asset/icon/icon_ex.png"))
		.into(imgMenu);
		imgMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		layoutMenu.addView(imgMenu);

		// TITLE NAME
		TextView nameMenu = Util.createTextViewCENTERLEFT(getApplicationContext(),
				(int) (width * 0.1), (int) (width * 0.0), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameMenu.setTextColor(Color.WHITE);
		nameMenu.setText("Music");
		layoutMenu.addView(nameMenu);

		// LIST MUSIC
		FrameLayout layoutContainer = new FrameLayout(this);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width,
				(int) (height * 0.74));
		params2.leftMargin = 0;
		params2.gravity = Gravity.TOP;
		// Starts the list below both the title bar and the add bar.
		params2.topMargin = (int) (height * 0.16);
		layoutContainer.setLayoutParams(params2);
		initMusicList(layoutContainer);
		layoutRoot.addView(layoutContainer);

		// DISPLAY MUSIC
		FrameLayout layoutShowMusic = new FrameLayout(ListMusicActivity.this);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(width,
				(int) (height * 0.1));
		params3.leftMargin = 0;
		params3.gravity = Gravity.BOTTOM;
		layoutShowMusic.setLayoutParams(params3);
		layoutRoot.addView(layoutShowMusic);
		// Filled after it is attached; initMusicShow reads VIDEO_INFOR_CONTAIN and creates it when
		// it is null.
		initMusicShow(layoutShowMusic);

		// ADD MUSIC FROM SDCARD BUTTON
		FrameLayout layoutAdd = new FrameLayout(ListMusicActivity.this);
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(width,
				(int) (height * 0.08));
		params4.leftMargin = 0;
		params4.gravity = Gravity.TOP;
		layoutAdd.setBackgroundColor(Color.BLACK);
		params4.topMargin = (int) (height * 0.08);
		layoutAdd.setLayoutParams(params4);
		layoutRoot.addView(layoutAdd);

		// A centered box 70% wide with a drawable background, drawn behind the "add from Sdcard"
		// label.
		FrameLayout layoutShow = Util.createLayerCenter(ListMusicActivity.this, 0, 0,
				(int) (width * 0.7), (int) (height * 0.06));
		layoutShow.setBackgroundResource(R.drawable.triangle);
		layoutAdd.addView(layoutShow);

		TextView nameAdd = Util.createTextViewCenter(getApplicationContext(), 0,
				0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameAdd.setTextColor(Color.parseColor("#ffffff"));
		nameAdd.setText("+ Click here to add from Sdcard");
		layoutAdd.addView(nameAdd);
		// Returning true for ACTION_DOWN is what lets the view receive ACTION_UP, so the chooser
		// opens when the finger lifts, not on touch-down.
		layoutAdd.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					pickAudio();
					break;
				}
				return true;
			}
		});

	}

	/**
	 * Asks the system for any audio content through a chooser; the result returns to
	 * onActivityResult with RQS_OPEN_AUDIO_MP3.
	 */
	public void pickAudio() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"),
				RQS_OPEN_AUDIO_MP3);
	}

	public void initMusicList(ViewGroup parent) {
		// A ListView in spite of the variable name; it fills the container's height at full screen
		// width.
		ListView grid = new ListView(getApplicationContext());
		grid.setBackgroundColor(Color.parseColor("#3f3e3e"));
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(width * 1,
				LayoutParams.MATCH_PARENT);
		params5.gravity = Gravity.CENTER;
		grid.setLayoutParams(params5);
		parent.addView(grid);
		setUpMusicList(grid);
	}

	/**
	 * Two stages share this method. A chooser result is turned into a file path and sent to
	 * CutMusicActivity under "audio". A trim result carries "trim_link", "start_sec" and
	 * "end_sec". Exceptions in either stage are swallowed, so a failure leaves the screen
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RQS_OPEN_AUDIO_MP3 && resultCode == RESULT_OK) {
			Uri audioFileUri = data.getData();
			try {
				String audiofilePath = Util.getPathFromUri(this, audioFileUri);
				Intent i = new Intent(this, CutMusicActivity.class);
				i.putExtra("audio", audiofilePath);
				startActivityForResult(i, FINISH_TRIM);
			} catch (Exception e) {

			}
		}
		if (requestCode == FINISH_TRIM && resultCode == RESULT_OK) {
			try {
				String linkAudio = data.getStringExtra("trim_link");
				int start_sec = data.getIntExtra("start_sec", 0);
				int end_sec = data.getIntExtra("end_sec", 0);
				// An end of 0, which also covers a missing extra, counts as no trim, and the
				// method returns before calling super.
				if (end_sec == 0)
					return;
				// Seconds are passed on as strings, e.g. 12 and 40 become "12" and "40".
				mergeNewAudio(linkAudio, start_sec + "", end_sec + "");
			} catch (Exception e) {

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An empty linkAudio means removing the music: the current music is cleared and the unedited
	 * video is returned at once. Otherwise the audio is trimmed and laid onto the current video
	 * through FFmpeg.
	 */
	public void mergeNewAudio(final String linkAudio, String trim_start,
			String trim_end) {
		progressStatus = ProgressDialog.show(ListMusicActivity.this, "Add Audio...", "",
				true);
		progressStatus.show();
		// The output folders must exist before the output paths below are built and written to.
		AppUtil.createAllFolderIfNotExit();
		if (!linkAudio.equals("")) {
			// getDurationAudio returns 0 for anything it cannot read, so 0 is the unreadable-file
			// signal here.
			long durationAudio = getDurationAudio(linkAudio);
			if (durationAudio == 0) {
				Toast.makeText(ListMusicActivity.this, "Can't pick music",
						Toast.LENGTH_SHORT).show();
				progressStatus.dismiss();
			} else {
				// The same duration reader is used on the video path; the value is in
				// milliseconds.
				long durationVideo = getDurationAudio(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);

				ArrayList<String[]> commands = new ArrayList<>();

				File file = new File(linkAudio);
				// The trimmed copy goes into the music background folder, named with
				// Util.createNameTime() followed by the source file name.
				String nameOutput = AppUtil.getPath_Music_Background() + "/"
						+ Util.createNameTime() + file.getName();
				// The trim's last argument is its length, from start to end.
				String trim_duration = (Integer.parseInt(trim_end) - Integer.parseInt(trim_start)) + "";
				// Example: start "12" and end "40" give trim_duration "28", and the add-audio
				// command below receives 28 × 1000 = 28000 ms as the audio length.
				String[] command = CalulatorRender.getTrimAudioCommand(linkAudio,
						nameOutput, trim_start, trim_duration);
				// The merged video is written to a fixed temp name, so each run writes to the same
				// path.
				String outputVideo = AppUtil.getPath_Out_Temp("audio.mp4");
				String[] commandAudio = CalulatorRender.getCommandAddAudio(
						EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, nameOutput,
						outputVideo, durationVideo, Long.parseLong(trim_duration) * 1000);
				// Order matters: the trim must produce nameOutput before the add-audio command
				// reads it.
				commands.add(command);
				commands.add(commandAudio);
				// Runs the queued commands one after another, starting at index 0. outputVideo is
				// the path handed back as the resulting video, nameOutput the trimmed music.
				execFFmpegBinary(0, commands, nameOutput, outputVideo);

			}
		} else {
			// Removal path: no FFmpeg work is done; the result carries linkOgrinal as the video
			// and the empty audio link.
			duration_music = 0;
			EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = null;
			try {
				if (progressStatus != null && progressStatus.isShowing())
					progressStatus.dismiss();
			} catch (Exception e) {

			} finally {
				progressStatus = null;
			}
			Intent intent = new Intent();
			intent.putExtra("link_video",
					EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal);
			intent.putExtra("linkAudio", linkAudio);
			intent.putExtra("duration", duration_music);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Parses the path as a Uri; a plain file path becomes a Uri without a scheme. The metadata
	 * duration comes back as a millisecond string. Any exception or error returns 0, including a
	 * null duration, which makes parseInt throw.
	 */
	public long getDurationAudio(String uri) {
		long timeInmillisec = 0;
		try {
			Uri contentUri = Uri.parse(uri);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(ListMusicActivity.this, contentUri);
			String duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			timeInmillisec = Integer.parseInt(duration);
		} catch (Exception e) {
			return 0;
		} catch (Throwable e) {
			return 0;
		}
		return timeInmillisec;
	}

	/**
	 * Runs commands[index], and from onFinish either starts the next one or ends the activity (after
	 * a failure it only stops, with a message). The commands therefore never overlap, which
	 * matters because the library refuses a second concurrent run with
	 * FFmpegCommandAlreadyRunningException. Example: with two commands, index
	 * 0 gives nextIndex 1 and recurses; index 1 gives nextIndex 2, which equals the size, so the
	 * result is returned.
	 */
	private void execFFmpegBinary(final int index,
			final ArrayList<String[]> commands, final String linkAudio,
			final String linkOut) {
		// The command to run is commands[nextIndex - 1], i.e. commands[index]; nextIndex is
		// compared with the size in onFinish.
		int nextIndex = index + 1;

		try {
			// getInstance is called before FFMPEG.ffmpeg is used, on every step of the chain.
			FFMPEG.getInstance(ListMusicActivity.this);
			FFMPEG.ffmpeg.execute(commands.get(nextIndex - 1),
					new ExecuteBinaryResponseHandler() {
						// One flag per handler, so one command's failure does not carry over to
						// the next step's handler. onFailure sets it and onFinish reads it.
						boolean failed;

						@Override
						public void onFailure(String s) {
							Log.d("TAG", "Fail with output " + s);
							failed = true;
						}

						@Override
						public void onProgress(String s) {
							Log.d("TAG", "Started command : ffmpeg " + s);
							// Each line of FFmpeg output is shown in the dialog; progressStatus
							// must still be non-null while the chain runs.
							progressStatus.setMessage("Processing" + s);
						}

						@Override
						public void onStart() {
							Log.d("X", "Started command : ffmpeg " + commands);
						}

						@Override
						public void onFinish() {
							// Only the last command's finish returns the result; a failed
							// command ends the chain with a message and no result.
							if (failed || nextIndex == commands.size()) {
								try {
									if (progressStatus != null
											&& progressStatus.isShowing())
										progressStatus.dismiss();
								} catch (Exception e) {

								} finally {
									progressStatus = null;
								}
								// On failure no result is set and the activity stays open, so the
								// user can pick again.
								if (failed) {
									Toast.makeText(ListMusicActivity.this, "Can't pick music",
											Toast.LENGTH_SHORT).show();
									return;
								}
								Intent intent = new Intent();
								intent.putExtra("link_video", linkOut);
								intent.putExtra("linkAudio", linkAudio);
								intent.putExtra("duration", duration_music);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// The next command starts from this callback, so it begins only
								// after the previous one has finished; recursion depth equals the
								// number of commands.
								execFFmpegBinary(nextIndex, commands, linkAudio,
										linkOut);
							}

						}

						@Override
						public void onSuccess(String s) {
						}
					});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// do nothing, for now
		}

	}

	/**
	 * Defers to the default, which finishes without setResult, so the caller receives
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Fills the footer with the current music's file name and length, or "No Music". The "Remove"
	 * label and footer taps are wired only when the stored path contains a slash.
	 */
	public void initMusicShow(ViewGroup g) {
		name = Util.createTextView(getApplicationContext(), (int) (width * 0.05),
				(int) (height * 0.01), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		name.setTextColor(Color.parseColor("#e13b7a"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		g.addView(name);

		final TextView duration = Util.createTextView(getApplicationContext(),
				(int) (width * 0.05), (int) (height * 0.05),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		duration.setTextColor(Color.parseColor("#ffffff"));
		duration.setTextSize(14f);
		g.addView(duration);

		// Creating and resetting the container here means the reads below and the later listeners
		// never see a null container.
		if (EditVideoActivity.VIDEO_INFOR_CONTAIN == null) {
			EditVideoActivity.VIDEO_INFOR_CONTAIN = new VideoContainInfor();
			EditVideoActivity.VIDEO_INFOR_CONTAIN.reset();
		}

		if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic != null) {
			// The file name is the part after the last slash; a path without a slash is shown as
			// "No Music".
			int end = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
			if (end != -1) {
				MediaPlayer mp = new MediaPlayer();
				try {
					mp.setDataSource(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic);
					mp.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// hours : minutes : seconds
				int timeInMilliSeconds = mp.getDuration();
				// Example: 3,725,000 ms gives hours 1, minutes (3,725,000 − 3,600,000) / 60,000 =
				// 2, seconds (125,000 − 120,000) / 1000 = 5, shown as "1:2:5" without zero
				// padding.
				int hours = timeInMilliSeconds / (1000 * 60 * 60);
				int minutes = (timeInMilliSeconds - hours * 1000 * 60 * 60)
						/ (1000 * 60);
				int seconds = (timeInMilliSeconds - hours * 1000 * 60 * 60)
						- minutes * 1000 * 60;
				seconds = seconds / 1000;
				duration.setText(hours + ":" + minutes + ":" + seconds);
				String fileName = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
						.substring(end + 1);
				// Names over 25 characters keep their first 24 plus "..", 26 characters in all.
				if (fileName.length() > 25)
					fileName = fileName.substring(0, 24) + "..";
				name.setText(fileName);

				final TextView apply = Util
						.createTextView(getApplicationContext(),
								(int) (width * 0.78), (int) (height * 0.03),
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				apply.setTextColor(Color.parseColor("#ffffff"));
				apply.setTextSize(18f);
				apply.setText("Remove");
				g.addView(apply);
				// Two-step removal: the first tap only blanks the labels and switches to "Apply".
				// A tap on "Apply" clears linkMusic and calls mergeNewAudio with an empty link,
				// which returns the unedited video and closes the screen.
				apply.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							apply.setTextColor(Color.parseColor("#d6f893"));
							break;
						case MotionEvent.ACTION_UP:
							apply.setTextColor(Color.parseColor("#ffffff"));
							if (apply.getText().equals("Remove")) {
								name.setText("No Music");
								duration.setText("");
								apply.setText("Apply");
							} else {
								EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = null;
								mergeNewAudio("", "", "");
							}
							break;
						}
						return true;
					}
				});
				// A tap on the footer opens the preview dialog for the stored music. Since
				// "Remove" only changes labels, this still works after the first removal tap.
				g.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							g.setBackgroundColor(Color.parseColor("#d6f893"));
							break;
						case MotionEvent.ACTION_UP:
							g.setBackgroundColor(Color.parseColor("#282828"));
							if (!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
									.equals("")) {
								int end = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
										.lastIndexOf("/");
								if (end != -1) {
									String fileName = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
											.substring(end + 1);
									showDialog(
											EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic,
											fileName);
								}
							}
							break;
						}
						return true;
					}
				});
			} else {
				name.setText("No Music");
			}
		} else {
			name.setText("No Music");
		}

	}

	/**
	 * The static list is reused and cleared rather than replaced, then filled from the music
	 * folder before the adapter is built. A tapped entry goes straight to trimming when its file
	 * exists locally, and is downloaded first otherwise.
	 */
	public void setUpMusicList(ListView grid) {
		if (arrayMusic != null) {
			arrayMusic.clear();
		} else {
			arrayMusic = new ArrayList<>();
		}
		loadMusicFromSdcard(arrayMusic);
		adapter = new CustomGridMusicOnline(ListMusicActivity.this, arrayMusic,
				true);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String link = AppUtil.get_Path_Music(arrayMusic.get(position));
				if (Util.checkExitFile(link)) {
					Intent i = new Intent(ListMusicActivity.this,
							CutMusicActivity.class);
					i.putExtra("audio", link);
					startActivityForResult(i, FINISH_TRIM);
				} else {
					// A horizontal 0–100 dialog that DownloadFileMusic receives and advances;
					// being cancelable lets back or an outside tap dismiss it.
					final ProgressDialog progress = new ProgressDialog(
							ListMusicActivity.this);
					progress.setMessage("Downloading file. Please wait...");
					progress.setIndeterminate(false);
					progress.setMax(100);
					progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progress.setCancelable(true);
					String url = AppUtil.getURL_SEVER_MUSIC_DATA(arrayMusic.get(position));
					// Only spaces are escaped for the URL; other characters in the name pass
					// through as they are.
					url = url.replace(" ", "%20");
					final DownloadFileMusic dl = new DownloadFileMusic(ListMusicActivity.this, adapter,
							progress, url, arrayMusic.get(position));
					dl.execute();

					// Dismissing the dialog before the download reports finished cancels it; a
					// dismissal after a finished download does nothing here.
					progress.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							if (!dl.isFinish()) {
								dl.cancelDow();
								Toast.makeText(ListMusicActivity.this,
										"Download is canceled",
										Toast.LENGTH_SHORT).show();

							}
						}
					});
				}
			}
		});
		// The static ad list is reset to a new empty list before the loader starts with the
		// ListView.
		LoadInforMusic.adsList = new ArrayList<>();
		LoadInforMusic loadinfor = new LoadInforMusic(ListMusicActivity.this,
				grid, null, true);
		loadinfor.execute();

	}

	// load thong tin cac file mp3 co trong sdcard
	public void loadMusicFromSdcard(ArrayList<String> arrayData) {
		// mkdir creates only the last folder of the path. listFiles returns null when the folder
		// is missing, which the check below covers.
		String dirStorage = AppUtil.get_Path_Music();
		File dirData = new File(dirStorage);
		dirData.mkdir();
		File[] listFilesData = dirData.listFiles();
		if (listFilesData != null && listFilesData.length > 0) {
			for (int i = 0; i < listFilesData.length; i++) {
				String file = listFilesData[i].getName();
				// contains is case-sensitive and matches anywhere in the name, so "a.mp3.txt" is
				// listed but "A.MP3" is not.
				if (file.contains(".mp3") || file.contains(".aac")
						|| file.contains(".mid") || file.contains(".ogg")
						|| file.contains(".wav")) {
					arrayData.add(listFilesData[i].getName());
				}
			}
		}
	}

	// show dialog select exist music
	public void showDialog(final String link, String namePass) {
		// Builds a preview dialog 90% of the screen wide with a 1.7:1 aspect, e.g. width 1080
		// gives 972 × 571. It has two half-width buttons along the bottom, each 20% of the dialog
		// height, and plays the music on a loop while open.
		final Dialog dialog = new Dialog(ListMusicActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout((int) (width * 0.9),
				(int) ((width * 0.9) / 1.7));
		int dialogWidth = (int) (width * 0.9);
		int dialogHeight = (int) ((width * 0.9) / 1.7);
		FrameLayout layoutRoot = (FrameLayout) dialog
				.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout layoutCancel = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(dialogWidth / 2,
				(int) (dialogHeight * 0.2));
		params2.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutCancel.setLayoutParams(params2);
		layoutCancel.setBackgroundColor(Color.parseColor("#b2c7c9"));
		layoutRoot.addView(layoutCancel);
		// Cancel only dismisses; the dismiss listener below stops and releases the player.
		layoutCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
			}
		});
		TextView cancel = new TextView(getApplicationContext());
		FrameLayout.LayoutParams params20 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params20.gravity = Gravity.CENTER;
		cancel.setLayoutParams(params20);
		cancel.setText("Cancel");
		cancel.setTextColor(Color.WHITE);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutCancel.addView(cancel);

		FrameLayout layoutFinish = new FrameLayout(getApplicationContext());
		FrameLayout.LayoutParams params24 = new FrameLayout.LayoutParams(dialogWidth / 2,
				(int) (dialogHeight * 0.2));
		params24.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutFinish.setLayoutParams(params24);
		layoutFinish.setBackgroundColor(Color.parseColor("#419ea9"));
		TextView finish = new TextView(getApplicationContext());
		FrameLayout.LayoutParams params21 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params21.gravity = Gravity.CENTER;
		finish.setLayoutParams(params21);
		finish.setText("Add Music");
		finish.setTextColor(Color.WHITE);
		finish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layoutFinish.addView(finish);
		layoutRoot.addView(layoutFinish);
		layoutFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
				if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic == null) {
					mediaPlayer.getDuration();
				} else {
					if (!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic
							.equals(link)) {
						mediaPlayer.getDuration();
					}
				}
			}
		});

		// If prepare fails, the player is released and no dialog is shown.
		try {
			// A new player replaces the field each time and starts looping before the dialog is
			// visible; the play button and the dismiss listener both use this field.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(link);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
		} catch (IOException e1) {
			mediaPlayer.release();
			Toast.makeText(ListMusicActivity.this, "Can't play music", Toast.LENGTH_SHORT).show();
			return;
		}

		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

					}
				});

		// play sound
		ImageView play = Util.createImageView(getApplicationContext(), dialogWidth / 3,
				-dialogWidth / 14, dialogWidth / 6, dialogWidth / 6);
		play.setBackgroundResource(R.drawable.icon_play_music);
		layoutRoot.addView(play);
		// Swaps to the pressed icon on touch-down, then on lift toggles between pause and start.
		play.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					play.setBackgroundResource(R.drawable.icon_play_music_press);
					break;
				case MotionEvent.ACTION_UP:
					play.setBackgroundResource(R.drawable.icon_play_music);
					if (mediaPlayer.isPlaying()) {

						mediaPlayer.pause();
					} else {
						mediaPlayer.start();
					}

					break;
				}
				return true;
			}
		});

		// show name
		TextView name = Util
				.createTextView(getApplicationContext(), dialogWidth / 30, dialogHeight / 40,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Names over 20 characters keep their first 19 plus "..".
		if (namePass.length() > 20) {
			namePass = namePass.substring(0, 19) + "..";
		}
		name.setText("Name: " + namePass);
		name.setTextColor(Color.parseColor("#000000"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		layoutRoot.addView(name);

		// show duration as hours : minutes : seconds
		int timeInMilliSeconds = mediaPlayer.getDuration();
		// Same hours, minutes and seconds split as in initMusicShow, e.g. 185,000 ms gives
		// "0:3:5".
		int hours = timeInMilliSeconds / (1000 * 60 * 60);
		int minutes = (timeInMilliSeconds - hours * 1000 * 60 * 60)
				/ (1000 * 60);
		int seconds = (timeInMilliSeconds - hours * 1000 * 60 * 60)
				- minutes * 1000 * 60;
		seconds = seconds / 1000;
		TextView duration = Util
				.createTextView(getApplicationContext(), dialogWidth / 30, dialogHeight / 4,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		duration.setText("Duration: " + hours + ":" + minutes + ":"
				+ seconds);
		duration.setTextColor(Color.parseColor("#000000"));
		duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		layoutRoot.addView(duration);
		// show music source credit
		TextView auth = Util.createTextView(getApplicationContext(), dialogWidth / 30,
				dialogHeight / 2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		auth.setText("Music: Freestockmusic");
		auth.setTextColor(Color.parseColor("#000000"));
		auth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layoutRoot.addView(auth);

		// The dismiss listener is set right after show, before any button can be tapped, so it
		// covers every dismissal.
		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Stop, reset, release in that order; if any of them throws, the field is set to
				// null instead.
				try {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
				} catch (Exception e) {
					mediaPlayer = null;
				}
			}
		});

	}

}
