package com.video.heartcameracreative.collagephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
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

		// Title bar (7% of the height) with the back button and the title.
		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, width, (int) (height * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#e4e4e4"));
		layoutRoot.addView(layoutTitle);
		final ImageView imageBack = Util.createImageViewLeft(this, (int) (width * 0.03), 0, (int) (height * 0.06), (int) (height * 0.06));
		imageBack.setBackgroundResource(R.drawable.back_change);
		layoutTitle.addView(imageBack);
		TextView tvTitle = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tvTitle.setTextColor(Color.parseColor("#3b393a"));
		tvTitle.setText("MY PHOTO");
		layoutTitle.addView(tvTitle);
		imageBack.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageBack.setBackgroundColor(Color.parseColor("#e6f131"));
				break;
				case MotionEvent.ACTION_UP:
					imageBack.setBackgroundResource(R.drawable.back_change);
					finish();
				break;
				}
				return true;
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

		FrameLayout layoutBottom = Util.createLayerBottom(this, 0, 0, width, (int) (height * 0.1));
		layoutBottom.setBackgroundColor(Color.parseColor("#4c9fdb"));
		layoutRoot.addView(layoutBottom);
		TextView btnShare = Util.createTextViewCentral(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnShare.setText("Share");
		btnShare.setTextAppearance(this, android.R.style.TextAppearance_Large);
		btnShare.setTextColor(Color.parseColor("#ffffff"));
		layoutBottom.addView(btnShare);
		layoutBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePhoto();
			}
		});
	}

	void sharePhoto() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkSave)));
		startActivity(Intent.createChooser(share, "Share photo"));
	}
}
