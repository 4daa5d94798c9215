package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Edits one slide photo: it can be turned in quarter turns, and Done saves it.
 * Started with "link" (the photo) and, from ScanFolderActivity/GalleryActivity, "index_name" (its
 * place in the caller's selection). With an index, the photo is written over input_image/<index+1>.jpg
 * at 480x480 (the frame the slideshow is made from) and the result carries the next index, or -2
 * after the last photo. Without one (GridChangeActivity), a new photo is written to image_temp.
 * The result always carries "linkold" (the input) and "linknew" (the written file).
 */
public class EditImageActivity extends Activity {
	/** Set to false by ScanFolderActivity before the first photo of a selection; not read. */
	public static boolean editFlag;
	final String KEY_INDEX_NAME = "index_name";
	FrameLayout layoutRoot;
	ImageView imagePhoto;
	Bitmap bitmapPhoto;
	String link;
	int indexName;
	int rotate = 0;
	int width, height;
	ProgressDialog progressStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_frame_layout);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		link = getIntent().getStringExtra("link");
		// -1: started without an index (a single edit from GridChangeActivity).
		indexName = getIntent().getIntExtra(KEY_INDEX_NAME, -1);
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));

		// Title bar (8% of the height): back at the left, the title, Done at the right.
		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, width, (int) (height * 0.08));
		layoutTitle.setBackgroundColor(Color.parseColor("#f9265e"));
		layoutRoot.addView(layoutTitle);
		final ImageView imageBack = Util.createImageViewLeft(this, (int) (width * 0.03), 0, (int) (height * 0.05), (int) (height * 0.05));
		imageBack.setBackgroundResource(R.drawable.icon_back);
		layoutTitle.addView(imageBack);
		TextView tvTitle = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvTitle.setTextColor(Color.parseColor("#ffffff"));
		tvTitle.setText("EDIT PHOTO");
		layoutTitle.addView(tvTitle);
		FrameLayout layoutDone = Util.createFrameRight(this, 0, 0, (int) (height * 0.08), (int) (height * 0.08));
		layoutTitle.addView(layoutDone);
		final ImageView imageDone = Util.createImageView(this, 0, 0, (int) (height * 0.05), (int) (height * 0.05));
		imageDone.setBackgroundResource(R.drawable.icon_done);
		layoutDone.addView(imageDone);

		// The photo is shown on a square of the screen width under the title bar.
		FrameLayout layoutPhoto = Util.createLayerTop(this, 0, (int) (height * 0.08), width, width);
		layoutPhoto.setBackgroundColor(Color.parseColor("#222222"));
		layoutRoot.addView(layoutPhoto);
		imagePhoto = Util.createImageView(this, 0, 0, width, width);
		imagePhoto.setScaleType(ScaleType.FIT_CENTER);
		layoutPhoto.addView(imagePhoto);
		// Decoded at most 1080 pixels wide, as the callers' copy tasks do.
		int witdhResize = width;
		if (witdhResize > 1080)
			witdhResize = 1080;
		bitmapPhoto = Util.getBitmapGallery(link, witdhResize);
		if (bitmapPhoto == null) {
			Toast.makeText(this, "Can't open photo", Toast.LENGTH_SHORT).show();
		} else {
			imagePhoto.setImageBitmap(bitmapPhoto);
		}

		// Rotate button under the photo: each tap turns it a quarter turn clockwise.
		FrameLayout layoutBottom = Util.createLayerTop(this, 0, (int) (height * 0.08 + width), width, (int) (height - height * 0.08 - width));
		layoutRoot.addView(layoutBottom);
		final ImageView imageRotate = Util.createImageView(this, 0, 0, (int) (height * 0.09), (int) (height * 0.09));
		imageRotate.setBackgroundResource(R.drawable.icon_rotate_right_new);
		layoutBottom.addView(imageRotate);
		imageRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rotate = (rotate + 90) % 360;
				imagePhoto.setRotation(rotate);
			}
		});

		imageBack.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageBack.setAlpha(0.5f);
				break;
				case MotionEvent.ACTION_UP:
					imageBack.setAlpha(1f);
					// No result data: the callers keep the photo as it was.
					finish();
				break;
				}
				return true;
			}
		});
		layoutDone.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageDone.setAlpha(0.5f);
				break;
				case MotionEvent.ACTION_UP:
					imageDone.setAlpha(1f);
					if (bitmapPhoto != null && progressStatus == null) {
						new SaveImage().execute();
					}
				break;
				}
				return true;
			}
		});
	}

	/**
	 * The selection the caller walks through: GalleryActivity's own list when it is the caller,
	 * else ScanFolderActivity's.
	 */
	ArrayList<String> getListSelect() {
		if (getCallingActivity() != null && getCallingActivity().getClassName().equals(GalleryActivity.class.getName())) {
			return GalleryActivity.listSelectPaht;
		}
		return ScanFolderActivity.listSelectPaht;
	}

	String savePhoto(Bitmap b, String path) {
		File file = new File(path);
		return Util.savePhotoBitmapFullPaht(b, file.getParent(), file.getName()) ? file.getPath() : null;
	}

	/**
	 * Turns the photo, writes it, then returns RESULT_OK with linkold/linknew (and the next
	 * index in sequence mode).
	 */
	class SaveImage extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressStatus = ProgressDialog.show(EditImageActivity.this, "Saving..", "", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			Bitmap bitmap = bitmapPhoto;
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmapPhoto, 0, 0, bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), matrix, true);
			}
			if (indexName >= 0) {
				// The slideshow frame of this photo: a 480x480 centre square.
				bitmap = Util.cropBitmapCenter(bitmap);
				if (bitmap == null)
					return null;
				bitmap = Util.getResizedBitmap(bitmap, 480, 480);
				if (bitmap == null)
					return null;
				return savePhoto(bitmap, AppUtil.get_PathInput_Image() + "/" + (indexName + 1) + ".jpg");
			}
			// GridChangeActivity crops and scales files whose name holds "basic" when it builds
			// the slideshow, so the edited photo keeps that word in its name.
			return savePhoto(bitmap, AppUtil.getPath_ImageTemp(Util.createNameTime() + "basic.jpg"));
		}

		@Override
		protected void onPostExecute(String linkNew) {
			super.onPostExecute(linkNew);
			try {
				if (progressStatus != null && progressStatus.isShowing())
					progressStatus.dismiss();
			} catch (Exception e) {
			} finally {
				progressStatus = null;
			}
			if (linkNew == null) {
				Toast.makeText(EditImageActivity.this, "Can't save photo", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("linkold", link);
			data.putExtra("linknew", linkNew);
			if (indexName >= 0) {
				int next = indexName + 1;
				if (next >= getListSelect().size()) {
					next = -2;
				}
				data.putExtra(KEY_INDEX_NAME, next);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
