/*
 * Ties the camera preview, the theme animation and the recorder to one screen. The camera lives
 * with the preview surface: surfaceCreated opens it and surfaceDestroyed releases it, so
 * startRecord must check that a camera exists. The theme buttons replace the music player and
 * start a ShowAni task, whose frame list a Timer walks through by posting to the main-thread
 * handler; listFileBitmap and _index are shared by these steps. The chosen theme is kept in the
 * static VIDEO_INFOR_CONTAIN, which onResume reads to restart the animation after a pause.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The camera recorder: the camera preview (front camera where there is one) in portrait 3:4, the
 * animated theme chosen from the strip of ani_theme/ over its top square (frames d1..dN at 10 fps,
 * the theme's music.mp3 played meanwhile), and a record button. The first tap records into
 * output_temp/, the second stops and opens EditVideoActivity on that file with key_type 1.
 * EditVideoActivity takes the chosen theme from VIDEO_INFOR_CONTAIN.themeAnInfor.
 */
public class MainRecordActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Read by EditVideoActivity on start: themeAnInfor is the theme chosen here (null for none).
	 */
	public static VideoContainInfor VIDEO_INFOR_CONTAIN;
	FrameLayout layoutRoot;
	FrameLayout videoLayout, bordervideoLayout, layoutTheme, layoutRecord;
	LinearLayout layoutBoder;
	SurfaceView surfaceView;
	SurfaceHolder holder;
	ImageView butImageAnimation, imageRecord;
	int witdhScreen, heightScreen;

	Camera camera;
	/**
	 * cameraId stays 0 when no front camera is found; orientationCamera is the sensor's turn in
	 * degrees, used for both the preview turn and the recording hint.
	 */
	int cameraId = 0;
	int orientationCamera = 0;
	/**
	 * Null when the camera offers no 4:3 size up to 720 wide; startRecord then falls back to
	 * 640x480.
	 */
	Camera.Size videoSize;
	MediaRecorder mediaRecorder;
	String linkRecord;
	/**
	 * True only between a successful mediaRecorder.start() and stopRecord or releaseCamera; the
	 * record button chooses its action by this flag.
	 */
	boolean recording = false;

	// Theme animation
	MediaPlayer mediaPlayer;
	/**
	 * Replaced whole by each ShowAni result and read only on the main thread by MyHandler.
	 */
	ArrayList<String> listFileBitmap = new ArrayList<String>();
	Timer _timer;
	/**
	 * Index of the next frame to show; MyHandler wraps it to 0 past the end, so the animation
	 * loops.
	 */
	int _index;
	MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.list_frame_layout);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		// A new instance on each create, so no theme from an earlier recorder screen carries over.
		VIDEO_INFOR_CONTAIN = new VideoContainInfor();
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.BLACK);

		// Order matters: in the root FrameLayout later children draw on top, so the preview is
		// added first and the theme strip and record button lie over it.
		initVideoView();
		initLayoutTheme();
		initRecordButton();
	}

	/**
	 * The preview is full width with a 4:3 height at the top; the theme layer is the square of
	 * screen width over its top, the part EditVideoActivity keeps.
	 */
	void initVideoView() {
		// For a 1080x1920 screen the preview area is 1080x1440 and the theme layer below is
		// 1080x1080.
		videoLayout = Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen * 4 / 3);
		layoutRoot.addView(videoLayout);
		surfaceView = new SurfaceView(this);
		surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		videoLayout.addView(surfaceView);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Added after the SurfaceView so the theme frames draw over the preview.
		bordervideoLayout = Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.addView(bordervideoLayout);
	}

	void initLayoutTheme() {
		layoutTheme = Util.createLayerBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.14));
		layoutTheme.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutRoot.addView(layoutTheme);
		HorizontalScrollView scrollViewBoder = new HorizontalScrollView(this);
		scrollViewBoder.setHorizontalScrollBarEnabled(false);
		layoutBoder = new LinearLayout(this);
		FrameLayout.LayoutParams paramsLinBoder = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.13));
		paramsLinBoder.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		layoutBoder.setLayoutParams(paramsLinBoder);
		scrollViewBoder.addView(layoutBoder);
		layoutTheme.addView(scrollViewBoder);

		// The NONE button comes first, left-most in the strip; theme buttons follow in the order
		// listFiles returns, which is not sorted.
		addButtonBorderNONE(layoutBoder);
		loadBorderFromSdcard(layoutBoder);
	}

	void initRecordButton() {
		layoutRecord = Util.createLayerBottom(this, 0, (int) (heightScreen * 0.14), witdhScreen, (int) (heightScreen * 0.12));
		layoutRoot.addView(layoutRecord);
		imageRecord = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		imageRecord.setBackgroundResource(R.drawable.icon_capture_menu);
		layoutRecord.addView(imageRecord);
		imageRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recording) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});
	}

	void addButtonBorderNONE(LinearLayout lin) {
		FrameLayout layoutBut = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		ImageView view = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_reset_theme.png")).into(view);
		layoutBut.addView(view);
		lin.addView(layoutBut);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No theme: the ticker, the frames and the theme music stop.
				stopTimer();
				bordervideoLayout.removeAllViews();
				butImageAnimation = null;
				VIDEO_INFOR_CONTAIN.themeAnInfor = null;
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
		});
	}

	/**
	 * One button per theme folder of ani_theme/ (names holding "theme" and not "_MA", the ones
	 * EditVideoActivity keeps), with the icon <folder>/icon_<folder>.png.
	 */
	void loadBorderFromSdcard(LinearLayout lin) {
		File themeDir = new File(AppUtil.getPath_Ani_Theme());
		File[] dirFiles = themeDir.listFiles();
		// listFiles gives null when the folder is missing or can't be read; the strip then holds
		// only the NONE button.
		if (dirFiles != null) {
			for (int ii = 0; ii < dirFiles.length; ii++) {
				String fileName = dirFiles[ii].getName();
				if (dirFiles[ii].isDirectory() && fileName.contains("theme") && !fileName.contains("_MA")) {
					addButtonBorderBitmapSdcard(lin, dirFiles[ii].getPath());
				}
			}
		}
	}

	void addButtonBorderBitmapSdcard(LinearLayout lin, final String soureceSet) {
		FrameLayout layoutBut = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		ImageView but1 = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		File file = new File(soureceSet);
		Glide.with(this).load(soureceSet + "/icon_" + file.getName() + ".png").into(but1);
		layoutBut.addView(but1);
		lin.addView(layoutBut);
		but1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap throws away the previous animation view and adds a fresh screen-width
				// square for the new theme.
				bordervideoLayout.removeAllViews();
				butImageAnimation = Util.createImageView(MainRecordActivity.this, 0, 0, witdhScreen, witdhScreen);
				bordervideoLayout.addView(butImageAnimation);
				File[] dirFiles = new File(soureceSet).listFiles();
				// The previous theme's music is released before the new one is started, so only
				// one player ever exists.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = null;
				// If the music can't be played the failure is only logged and the animation is
				// still shown.
				if (Util.checkExitFile(soureceSet + "/music.mp3")) {
					try {
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(soureceSet + "/music.mp3");
						mediaPlayer.prepare();
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
					} catch (Exception ex) {
						Log.d("MainRecordActivity", "can't play " + soureceSet + "/music.mp3");
					}
				}
				// An empty or unreadable folder leaves the square empty and starts no animation.
				if (dirFiles == null || dirFiles.length == 0)
					return;
				// ShowAni lists the frames on a background thread; the entry count stored next
				// counts every entry of the folder, icon and music included, not just frames.
				new ShowAni(soureceSet).execute();
				// As EditVideoActivity records it: the folder and its entry count.
				VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(soureceSet, dirFiles.length);
			}
		});
	}

	// ---- Camera

	/**
	 * Opens the front camera where there is one (else camera 0), with a 4:3 preview turned to
	 * portrait.
	 */
	void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first front-facing camera and stops looking.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		try {
			Camera.getCameraInfo(cameraId, info);
			orientationCamera = info.orientation;
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			// A null result keeps the camera's default preview size.
			Camera.Size previewSize = getSize43(parameters.getSupportedPreviewSizes());
			if (previewSize != null) {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
			}
			List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
			// getSupportedVideoSizes returns null when video sizes are the same as preview sizes,
			// so the preview list is used then.
			videoSize = getSize43(sizes != null ? sizes : parameters.getSupportedPreviewSizes());
			camera.setParameters(parameters);
			// The front camera's picture is mirrored, so its display turn is counted the other way.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Example: a front sensor at 270 gives (360 - 270) % 360 = 90, the same turn a
				// back sensor at 90 gets directly.
				camera.setDisplayOrientation((360 - orientationCamera) % 360);
			} else {
				camera.setDisplayOrientation(orientationCamera);
			}
			// setPreviewDisplay must come before startPreview; any failure here leaves a toast,
			// and startRecord returns early if camera stayed null.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("MainRecordActivity", "can't open camera " + e);
			Toast.makeText(this, "Can't open camera", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The largest 4:3 size up to 720 pixels wide (640x480 on most cameras).
	 */
	Camera.Size getSize43(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes != null) {
			for (Camera.Size s : sizes) {
				// Example: 640x480 passes (640*3 = 480*4 = 1920), 1280x960 is too wide and 720x480
				// is not 4:3.
				if (s.width * 3 == s.height * 4 && s.width <= 720 && (best == null || s.width > best.width)) {
					best = s;
				}
			}
		}
		return best;
	}

	void releaseCamera() {
		// A recording cut off by the surface going away is reset and released without stop(), and
		// no editor is opened for it.
		if (recording) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			recording = false;
			imageRecord.setBackgroundResource(R.drawable.icon_capture_menu);
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The camera may be null when opening it failed in openCamera.
	 */
	void startRecord() {
		if (camera == null)
			return;
		Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Out_Temp());
		linkRecord = AppUtil.getPath_Out_Temp("record.mp4");
		try {
			mediaRecorder = new MediaRecorder();
			// The camera must be unlocked before MediaRecorder can take it; each failure path
			// locks it again for the preview.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then output format, then encoders, size and
			// rate, then output file, then prepare before start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// 3 Mbit/s at 30 frames per second.
			mediaRecorder.setVideoEncodingBitRate(3000000);
			mediaRecorder.setVideoFrameRate(30);
			// A landscape 4:3 sensor size; the orientation hint makes the file portrait 3:4.
			if (videoSize != null) {
				mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
			} else {
				mediaRecorder.setVideoSize(640, 480);
			}
			mediaRecorder.setOrientationHint(orientationCamera);
			mediaRecorder.setOutputFile(linkRecord);
			mediaRecorder.setPreviewDisplay(holder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
			imageRecord.setBackgroundResource(R.drawable.icon_capture_menu_press);
		} catch (Exception e) {
			Log.d("MainRecordActivity", "can't record " + e);
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
			Toast.makeText(this, "Can't record video", Toast.LENGTH_SHORT).show();
		}
	}

	void stopRecord() {
		// The button is reset before stop(), so it shows idle on both the success and the failure
		// path.
		recording = false;
		imageRecord.setBackgroundResource(R.drawable.icon_capture_menu);
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded yet (a very short tap).
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
			// Removes the partial file left at linkRecord.
			Util.deleteDir(new File(linkRecord));
			Toast.makeText(this, "Record too short", Toast.LENGTH_SHORT).show();
			return;
		}
		mediaRecorder.release();
		mediaRecorder = null;
		camera.lock();
		// The recorder finishes after starting the editor, so back from the editor does not return
		// here.
		Intent i = new Intent(MainRecordActivity.this, EditVideoActivity.class);
		i.putExtra("KEY_LINK_VIDEO", linkRecord);
		i.putExtra("key_type", 1);
		startActivity(i);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened only once the surface exists, because setPreviewDisplay needs it.
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera and any recording are freed whenever the preview surface goes away.
		releaseCamera();
	}

	// ---- Theme animation

	void stopTimer() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		// Drops ticks already queued, so no frame of an old list is shown after the timer stops.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Lists the frames d1..dN of a theme folder (N = its entry count; ".pn" before ".png", as
	 * EditVideoActivity does), then shows them in turn every 100 ms.
	 */
	class ShowAni extends AsyncTask<Void, Void, ArrayList<String>> {
		String fileParent;

		ShowAni(String fileParent) {
			this.fileParent = fileParent;
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> list = new ArrayList<String>();
			File[] listf = new File(fileParent).listFiles();
			if (listf == null)
				return list;
			// Example: a folder with d1..d8.png, an icon and music.mp3 has 10 entries; i runs 1 to
			// 10, d9 and d10 are not found and 8 frames are listed. Missing numbers are skipped,
			// not fatal.
			for (int i = 1; i <= listf.length; i++) {
				if (Util.checkExitFile(fileParent + "/d" + i + ".pn")) {
					list.add(fileParent + "/d" + i + ".pn");
				} else if (Util.checkExitFile(fileParent + "/d" + i + ".png")) {
					list.add(fileParent + "/d" + i + ".png");
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<String> list) {
			super.onPostExecute(list);
			// Stops any running timer first, so quick theme taps or onResume never leave two
			// timers feeding the handler.
			stopTimer();
			listFileBitmap = list;
			if (listFileBitmap.size() != 0) {
				_index = 0;
				_timer = new Timer();
				// 100 ms a frame: 10 frames per second.
				_timer.schedule(new TickClass(), 100, 100);
			}
		}
	}

	/**
	 * Runs on the Timer thread and only asks the main-thread handler for the next frame.
	 */
	class TickClass extends TimerTask {

		@Override
		public void run() {
			// Views can only be touched on the main thread, so the tick only posts a message.
			handler.sendEmptyMessage(0);
		}
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Guards against ticks that arrive after NONE cleared the view or when the list is
			// empty.
			if (butImageAnimation == null || listFileBitmap.size() == 0)
				return;
			if (_index >= listFileBitmap.size()) {
				_index = 0;
			}
			// Each tick reads the frame file again on the main thread; nothing is cached between
			// frames.
			butImageAnimation.setImageBitmap(Util.readSdCard(listFileBitmap.get(_index)));
			_index++;
		}
	}

	@Override
	protected void onPause() {
		// The animation stops while paused; onResume rebuilds it from themeAnInfor with a new
		// ShowAni task.
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a chosen theme is restarted; the music player, paused in onPause, carries on from
		// where it stopped.
		if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
			new ShowAni(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme).execute();
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The recording's editor, started before this ends, has taken the theme; none is left behind.
		VIDEO_INFOR_CONTAIN.themeAnInfor = null;
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// If surfaceDestroyed already ran, camera is null and recording false, so this call does
		// nothing.
		releaseCamera();
		super.onDestroy();
	}
}
