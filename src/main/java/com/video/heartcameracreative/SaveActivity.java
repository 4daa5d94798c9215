package com.video.heartcameracreative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;
import android.widget.VideoView;

import com.video.heartcameracreative.lib.Util;

/**
 * The result screen of the video jobs: plays the video named by KEY_LINK_VIDEO in a loop and
 * offers to share it. EditVideoActivity opens it as the only screen of a cleared task, so its way
 * back opens the menu again.
 */
public class SaveActivity extends Activity {
	FrameLayout layoutRoot;
	VideoView videoView;
	String linkVideo;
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
		linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

		Util.createTitleBar(this, layoutRoot, width, height, "MY VIDEO", new Runnable() {

			@Override
			public void run() {
				backToMenu();
			}
		});

		// The video fills the area between the title bar and the share bar (10% of the height).
		FrameLayout layoutVideo = Util.createLayerTop(this, 0, (int) (height * 0.07), width, (int) (height - height * 0.07 - height * 0.1));
		layoutVideo.setBackgroundColor(Color.BLACK);
		layoutRoot.addView(layoutVideo);
		videoView = new VideoView(this);
		LayoutParams paramVideo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramVideo.gravity = Gravity.CENTER;
		videoView.setLayoutParams(paramVideo);
		layoutVideo.addView(videoView);
		if (Util.checkExitFile(linkVideo)) {
			videoView.setVideoPath(linkVideo);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
				}
			});
			videoView.start();
		} else {
			Toast.makeText(this, "Video not found", Toast.LENGTH_SHORT).show();
		}

		Util.createShareBar(this, layoutRoot, width, height, linkVideo, "video/mp4", "Share video");
	}

	/**
	 * The menu opens as a new, cleared task, as EditVideoActivity does when it leaves without
	 * saving.
	 */
	void backToMenu() {
		Intent i = new Intent(SaveActivity.this, MenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		backToMenu();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null && Util.checkExitFile(linkVideo)) {
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
