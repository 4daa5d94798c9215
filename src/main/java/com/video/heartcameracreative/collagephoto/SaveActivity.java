package com.video.heartcameracreative.collagephoto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.Util;

import java.io.File;

/**
 * The result screen of the photo jobs (collage, photo editor, My photo): shows the picture named
 * by "linksave" and offers to share it. Back closes it.
 */
public class SaveActivity extends Activity {
	FrameLayout layoutRoot;
	ImageView imagePhoto;
	String linkSave;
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
		linkSave = getIntent().getStringExtra("linksave");
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

		Util.createTitleBar(this, layoutRoot, width, height, "MY PHOTO", new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});

		// The photo fills the area between the title bar and the share bar (10% of the height).
		FrameLayout layoutPhoto = Util.createLayerTop(this, 0, (int) (height * 0.07), width, (int) (height - height * 0.07 - height * 0.1));
		layoutRoot.addView(layoutPhoto);
		imagePhoto = new ImageView(this);
		imagePhoto.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imagePhoto.setScaleType(ScaleType.FIT_CENTER);
		layoutPhoto.addView(imagePhoto);
		// MainMagazineActivity hands over "" when its save failed.
		if (Util.checkExitFile(linkSave)) {
			Glide.with(this).load(new File(linkSave)).into(imagePhoto);
		} else {
			Toast.makeText(this, "Photo not found", Toast.LENGTH_SHORT).show();
		}

		Util.createShareBar(this, layoutRoot, width, height, linkSave, "image/jpeg", "Share photo");
	}
}
