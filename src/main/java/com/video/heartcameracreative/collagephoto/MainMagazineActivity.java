/*
 * Builds a photo-collage editor screen: a white frame container sized from a border image's aspect
 * ratio, with picture slots under the border overlay and a strip of border thumbnails for
 * switching. onCreate reads the frame type and border index, then calls setupFrame and
 * initStyleFrame in that order, because the thumbnail strip is sized from the screenWidth that
 * setupFrame computes. Tapping a slot label records pictureSelected, which doActionImageFuture
 * passes as the request code to the gallery picker. onActivityResult then runs TaskSetFrame, which
 * loads the bitmap in the background and places a SandboxView in the matching CustomLayout. Saving
 * snapshots layoutSave and writes it in SaveThread before SaveActivity opens.
 */
package com.video.heartcameracreative.collagephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.AppConst;
import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.ladyload.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainMagazineActivity extends Activity {
	/**
	 * Number of picture slots in the frame (1 to 4). It hides surplus slot labels and selects the
	 * frame helper used in TaskSetFrame.
	 */
	private int typeFrame;
	/**
	 * Border number N, used to build the names "botherN.png" on storage and "bother/botherN.png"
	 * in assets.
	 */
	private int indexframeSelect;
	FrameLayout rootLayout;
	FrameLayout layoutSave;
	/**
	 * Border width divided by height, set from the loaded border bitmap. When no border file or
	 * asset exists, it keeps its previous value.
	 */
	private float ratio;
	/**
	 * Static frame size. Every setupFrame call overwrites it, so the initial values apply only
	 * before the first call.
	 */
	public static int screenHeight = 1900;
	public static int screenWidth = 1200;
	LinearLayout layout_image_feature;
	LinearLayout layout_frame_feature;
	LinearLayout layout_stylet;
	LinearLayout layout_style_contain;
	TextView pic1Text;
	TextView pic2Text;
	TextView pic3Text;
	TextView pic4Text;
	Animation rotateAction;
	Animation moveUpAction;
	Animation remindAction;
	public CustomLayout layoutCustom1;
	public CustomLayout layoutCustom2;
	public CustomLayout layoutCustom3;
	public CustomLayout layoutCustom4;
	/**
	 * Slot chosen by the last label tap. It stays 0 until a label is tapped, and onActivityResult
	 * handles only codes 1 to 4, so a pick made while it is 0 is ignored.
	 */
	private int pictureSelected = 0;// 1,2,3,4
	CustomLayout cusbackground_extrax;
	/**
	 * One SandboxView per slot, created only in TaskSetFrame.onPostExecute. Each stays null until
	 * a picture has loaded into that slot.
	 */
	SandboxView san1;
	SandboxView san2;
	SandboxView san3;
	SandboxView san4;
     AdView adView;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magazine_main);
		imageLoader=new ImageLoader(this);
		// Both extras default to 1, so a missing type gives a one-picture frame with border 1.
		typeFrame = getIntent().getIntExtra("type", 1);
		indexframeSelect = getIntent().getIntExtra("current_index_frame", 1);
		rootLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
		layout_frame_feature = (LinearLayout) findViewById(R.id.layout_frame);
		layout_image_feature = (LinearLayout) findViewById(R.id.layout_item_image);
		layout_image_feature.setVisibility(View.GONE);
		layout_stylet = (LinearLayout) findViewById(R.id.layoutStyle);
		layout_style_contain = (LinearLayout) findViewById(R.id.layoutStyleContain);
		layout_stylet.setVisibility(View.GONE);

		rotateAction = AnimationUtils.loadAnimation(this,
				R.anim.clockwise_rotate);
		// REVERSE with a repeat count of 1 plays the rotation forward and then back, leaving the
		// slot where it started.
		rotateAction.setRepeatMode(Animation.REVERSE);
		rotateAction.setRepeatCount(1);

		remindAction = AnimationUtils.loadAnimation(this, R.anim.scale_up);
		remindAction.setDuration(1000);
		// Pulses the first label indefinitely as a hint; doActionChoiceImage clears it on the
		// first slot tap.
		remindAction.setRepeatCount(Animation.INFINITE);
		remindAction.setRepeatMode(Animation.REVERSE);

		moveUpAction = AnimationUtils.loadAnimation(this, R.anim.move);

		pic1Text = (TextView) findViewById(R.id.textPic1);
		pic2Text = (TextView) findViewById(R.id.textPic2);
		pic3Text = (TextView) findViewById(R.id.textPic3);
		pic4Text = (TextView) findViewById(R.id.textPic4);
		// Hides labels for slots the frame does not have; for example, type 2 keeps only labels 1
		// and 2.
		if(typeFrame==3){
			pic4Text.setVisibility(View.GONE);
		}
		if(typeFrame==2){
			pic4Text.setVisibility(View.GONE);
			pic3Text.setVisibility(View.GONE);
		}
		if(typeFrame==1){
			pic4Text.setVisibility(View.GONE);
			pic3Text.setVisibility(View.GONE);
			pic2Text.setVisibility(View.GONE);
		}
		pic1Text.startAnimation(remindAction);
		setupFrame();
		initStyleFrame();
		// No SandboxView exists on a fresh start, so these checks matter only if the fields were
		// already set.
		if (san1 != null)
			san1.setEnabled(false);
		if (san2 != null)
			san2.setEnabled(false);
		if (san3 != null)
			san3.setEnabled(false);
		if (san4 != null)
			san4.setEnabled(false);
		
		// The banner is added after setupFrame, which clears rootLayout. Any later setupFrame call
		// clears rootLayout's children again and adds the banner back.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		FrameLayout.LayoutParams rll=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rll.gravity=Gravity.TOP;
		adView.setLayoutParams(rll);
		rootLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
		// The four frame helpers hold bitmaps in static fields that TaskSetFrame reads, and
		// destroy is called on each when the screen ends.
		FrameTypeFourMagazine.destroy();
		FrameTypeThreeMagazine.destroy();
		FrameTypeTowMagazine.destroy();
		FrameTypeOneMagazine.destroy();
	}
 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Closes the border strip and brings the main toolbar back with the slide animation.
	 */
	public void doActionChangeBackground(View view) {
		if (view.getId() == R.id.textDoneChangeStyle) {
			layout_stylet.setVisibility(View.GONE);
			layout_frame_feature.setVisibility(View.VISIBLE);
			layout_frame_feature.startAnimation(moveUpAction);
		}
	}

	public void doActionFrameFuture(View view) {
		if (view.getId() == R.id.textStyle) {
			layout_frame_feature.setVisibility(View.GONE);
			layout_stylet.setVisibility(View.VISIBLE);
		}
	}

	public void doActionImageFuture(View view) {
		int id = view.getId();
		// Done deselects every slot: all labels return to white and all sandboxes are disabled, so
		// no picture stays in edit mode.
		if (id == R.id.textDoneImage) {
			layout_image_feature.setVisibility(View.GONE);
			layout_frame_feature.setVisibility(View.VISIBLE);
			layout_frame_feature.startAnimation(moveUpAction);

			if (pic1Text != null)
				pic1Text.setTextColor(Color.WHITE);
			if (pic2Text != null)
				pic2Text.setTextColor(Color.WHITE);
			if (pic3Text != null)
				pic3Text.setTextColor(Color.WHITE);
			if (pic4Text != null)
				pic4Text.setTextColor(Color.WHITE);
			if (san1 != null)
				san1.setEnabled(false);
			if (san2 != null)
				san2.setEnabled(false);
			if (san3 != null)
				san3.setEnabled(false);
			if (san4 != null)
				san4.setEnabled(false);
		}
		if (id == R.id.textChangeImage) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The request code is the slot number, which is how onActivityResult knows which
			// CustomLayout receives the picked image.
			startActivityForResult(intent, pictureSelected);
		}
	}

	public void doActionSaveAndBack(View view) {
		int id = view.getId();
		if (id == R.id.textSave) {

			// The snapshot is taken on the UI thread before the task starts; only the JPEG write
			// runs in the background.
			Bitmap bBitmap = Util.getBitmapFromView(layoutSave);
			new SaveThread(bBitmap, true).execute();
		}
		if (id == R.id.textBack) {
			finish();
		}
	}

	public void doActionChoiceImage(View view) {
		int id = view.getId();
		// Selecting any slot ends the hint pulse on the first label, whichever label was tapped.
		pic1Text.clearAnimation();
		layout_image_feature.setVisibility(View.VISIBLE);
		layout_frame_feature.setVisibility(View.GONE);
		layout_image_feature.startAnimation(moveUpAction);
		layout_stylet.setVisibility(View.GONE);
		switch (id) {
		// Each case marks its label green and the others white, enables only its own sandbox, and
		// briefly rotates its slot as feedback.
		case R.id.textPic1: 
			if (pic1Text != null)
				pic1Text.setTextColor(Color.GREEN); 
			if (pic2Text != null)
				pic2Text.setTextColor(Color.WHITE);
			if (pic3Text != null)
				pic3Text.setTextColor(Color.WHITE);
			if (pic4Text != null)
				pic4Text.setTextColor(Color.WHITE);
			if (layoutCustom1 != null)
				layoutCustom1.startAnimation(rotateAction);
			if (san1 != null)
				san1.setEnabled(true);
			if (san2 != null)
				san2.setEnabled(false);
			if (san3 != null)
				san3.setEnabled(false);
			if (san4 != null)
				san4.setEnabled(false);
			pictureSelected = 1;
			break;
		case R.id.textPic2:
			if (pic2Text != null)
				pic2Text.setTextColor(Color.GREEN);
			if (pic1Text != null)
				pic1Text.setTextColor(Color.WHITE);
			if (pic3Text != null)
				pic3Text.setTextColor(Color.WHITE);
			if (pic4Text != null)
				pic4Text.setTextColor(Color.WHITE);
			if (layoutCustom2 != null)
				layoutCustom2.startAnimation(rotateAction);
			if (san1 != null)
				san1.setEnabled(false);
			if (san2 != null)
				san2.setEnabled(true);
			if (san3 != null)
				san3.setEnabled(false);
			if (san4 != null)
				san4.setEnabled(false);
			pictureSelected = 2;
			break;
		case R.id.textPic3:
			if (pic3Text != null)
				pic3Text.setTextColor(Color.GREEN);
			if (pic2Text != null)
				pic2Text.setTextColor(Color.WHITE);
			if (pic1Text != null)
				pic1Text.setTextColor(Color.WHITE);
			if (pic4Text != null)
				pic4Text.setTextColor(Color.WHITE);
			if (layoutCustom3 != null)
				layoutCustom3.startAnimation(rotateAction);
			if (san1 != null)
				san1.setEnabled(false);
			if (san2 != null)
				san2.setEnabled(false);
			if (san3 != null)
				san3.setEnabled(true);
			if (san4 != null)
				san4.setEnabled(false);
			pictureSelected = 3;
			break;
		case R.id.textPic4:
			if (pic4Text != null)
				pic4Text.setTextColor(Color.GREEN);
			if (pic2Text != null)
				pic2Text.setTextColor(Color.WHITE);
			if (pic3Text != null)
				pic3Text.setTextColor(Color.WHITE);
			if (pic1Text != null)
				pic1Text.setTextColor(Color.WHITE);
			if (layoutCustom4 != null)
				layoutCustom4.startAnimation(rotateAction);
			if (san1 != null)
				san1.setEnabled(false);
			if (san2 != null)
				san2.setEnabled(false);
			if (san3 != null)
				san3.setEnabled(false);
			if (san4 != null)
				san4.setEnabled(true);
			pictureSelected = 4;
			break;
		default:
			break;
		}
	}
 
	public void setupFrame() {
		// A border on storage takes priority over the bundled asset with the same number.
		String filePath=AppUtil.get_Path_Border_Theme("bother"+indexframeSelect+".png");
		Bitmap mbBitmap = null;
		if (com.video.heartcameracreative.lib.Util.checkExitFile(filePath)) {
			mbBitmap = Util.readSdCard(filePath);
			// An unreadable border ends the activity instead of building a frame without
			// proportions.
			if (mbBitmap == null) {
				finish();
				return;
			}
			ratio = (float) mbBitmap.getWidth() / (float) mbBitmap.getHeight();
		} else {
			if(com.video.heartcameracreative.lib.Util.assetExists(this, "bother/bother"+ indexframeSelect+ ".png")){
				mbBitmap = Util.readAssets("bother/bother"+ indexframeSelect+ ".png", this);
				if (mbBitmap == null) {
					finish();
					return;
				}
				ratio = (float) mbBitmap.getWidth() / (float) mbBitmap.getHeight();
			}
		}

		Display display = getWindowManager().getDefaultDisplay();
		float scaleFactor = 0.9f;
		// Landscape borders fill 98% of the display width and others fill 90%. For example, an
		// 800x1000 border on a 1080-pixel display gives ratio 0.8, width 972 and height 1215.
		if (ratio > 1) {
			scaleFactor = 0.98f;
		}
		screenWidth = (int) (display.getWidth() * scaleFactor);
		// The height uses the unrounded scaled width, so a 1200x800 border on a 1080-pixel display
		// gives 1058.4 / 1.5 = 705.
		screenHeight = (int) ((display.getWidth() * scaleFactor) / ratio);

		// A rebuild discards every earlier view, including old slots and sandboxes. The san fields
		// are kept, however, so setUpFrame1 can reload the chosen picture.
		rootLayout.removeAllViews();
		layoutSave = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				screenWidth, screenHeight);
		lp.gravity = Gravity.CENTER;
		layoutSave.setBackgroundColor(Color.WHITE);
		layoutSave.setLayoutParams(lp);
		rootLayout.addView(layoutSave);
		// The slots are added before the border overlay, so the overlay, added later as a
		// FrameLayout child, draws on top of the pictures.
		if (typeFrame == 1)
			setUpFrame1();

		addFrameMagazine(mbBitmap);
		// A rebuild puts back the banner made in onCreate.
		if (adView != null)
			rootLayout.addView(adView);
	}

	public void addFrameMagazine(Bitmap mbBitmap) {
		if (mbBitmap != null) {
			// The overlay covers the full frame at offset 0,0 and uses the border bitmap as its
			// background.
			FrameLayout fg = Util.createLayer(this, 0, 0, screenWidth,
					screenHeight);
			Drawable d = new BitmapDrawable(mbBitmap);
			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				fg.setBackground(d);
			} else {
				fg.setBackgroundDrawable(d);
			}
			layoutSave.addView(fg);
		}
	}

	public void setUpFrame1() {
		FrameLayout pic1 = null;
		List<Point> listPoint1 = new ArrayList<Point>();
		if (indexframeSelect >= 1) {
			// With the slot layer present, black replaces the white container background behind
			// the border.
			layoutSave.setBackgroundColor(Color.BLACK);
			pic1 = Util.createLayer(this,
					0 * screenWidth,
					-(0 * screenHeight),
					screenWidth, screenHeight);
			// createListOne returns a list of point lists, and the first one is the outline given
			// to the slot's CustomLayout.
			listPoint1 = CalulatorMagazine.createListOne(indexframeSelect,
					screenWidth, screenHeight).get(0);
		}

		layoutCustom1 = new CustomLayout(this, listPoint1, Color.DKGRAY);
		pic1.addView(layoutCustom1);
		layoutSave.addView(pic1);
		// When slot 1 already holds a picture, it is reloaded from its saved Uri into the new
		// CustomLayout, so changing the border keeps the photo.
		if (san1 != null && san1.getBitmap() != null) {

			Uri uri = san1.getStream();
			TaskSetFrame taskSetFrame = new TaskSetFrame(this, layoutCustom1,
					typeFrame, indexframeSelect, 1, uri);
			taskSetFrame.execute();
		}

	}

	public void initStyleFrame() {
		// The strip is half the frame width and one thumbnail high (width / 8), so it depends on
		// setupFrame having run first.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (screenWidth * 0.5), (screenWidth / 8));
		layout_style_contain.setLayoutParams(lp);

		if (typeFrame == 1) {
			layout_style_contain.removeAllViews();

			// Only one-picture frames get thumbnails. Borders 1 to 29 are tried, and
			// addStyleButton returns null for any border with neither a file nor an asset, which
			// is then skipped.
			for (int i = 1; i <= 29; i++) {
				ImageView styleButton=addStyleButton(i);
				if(styleButton!=null)
					layout_style_contain.addView(styleButton);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A cancelled pick or one without a Uri changes nothing; otherwise the request code
			// selects the slot and its layout.
			if (data != null && data.getData() != null) {
				if (requestCode == 1) {

					TaskSetFrame taskSetFrame = new TaskSetFrame(this,
							layoutCustom1, typeFrame, indexframeSelect, 1,
							data.getData());
					taskSetFrame.execute();
				}
				if (requestCode == 2) {
					TaskSetFrame taskSetFrame = new TaskSetFrame(this,
							layoutCustom2, typeFrame, indexframeSelect, 2,
							data.getData());
					taskSetFrame.execute();
				}
				if (requestCode == 3) {
					TaskSetFrame taskSetFrame = new TaskSetFrame(this,
							layoutCustom3, typeFrame, indexframeSelect, 3,
							data.getData());
					taskSetFrame.execute();
				}
				if (requestCode == 4) {
					TaskSetFrame taskSetFrame = new TaskSetFrame(this,
							layoutCustom4, typeFrame, indexframeSelect, 4,
							data.getData());
					taskSetFrame.execute();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * load frame
	 * */
	public ImageView addStyleButton(int indexFrame) {
		final int indexframe_=indexFrame;
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(screenWidth / 8), (screenWidth / 8));
		lp.setMargins(10, 10, 10, 10);
		lp.gravity = Gravity.CENTER;
		iv.setLayoutParams(lp);
		 
		String filePath=AppUtil.get_Path_Border_Theme("bother"+indexFrame+".png");
		if (com.video.heartcameracreative.lib.Util.checkExitFile(filePath)) {
			// A stored border is its own thumbnail, while a bundled border shows the separate
			// "icon_botherN.png" asset.
			imageLoader.DisplayImage(filePath, iv, screenWidth / 8);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					indexframeSelect = indexframe_;
					// The ratio is reset to 1 before the rebuild, and setupFrame replaces it with
					// the new border's real ratio once that border loads.
					ratio = 1f;
					setupFrame();
				}
			});
		} else {
			if(com.video.heartcameracreative.lib.Util.assetExists(this, "bother/bother"+indexFrame+".png")){
				imageLoader.DisplayImage("bother/icon_bother"+indexFrame+".png", iv, screenWidth / 8);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						indexframeSelect = indexframe_;
						ratio = 1f;
						setupFrame();
					}
				});
			}else{
				// With neither source present there is no button; the caller checks for null.
				iv=null;
			}
		}
		
		return iv;
	}

	/*
	 * save bitmap to folder and return link
	 * */
	public String savePhoto(Bitmap bitmap) {
		// Saves into the photo collage folder. mkdir creates only the last directory level.
		File dir = new File(AppUtil.getPaht_Out_Collage());
		// If creation fails, for example because a parent is missing, the FileOutputStream below
		// throws and the method returns "".
		dir.mkdir();
		
		Calendar c = Calendar.getInstance();
		// The name joins month (zero-based from Calendar), day, year, hour, minute and second,
		// each without padding, followed by ".jpg".
		String date = fromInt(c.get(Calendar.MONTH))
				+ fromInt(c.get(Calendar.DAY_OF_MONTH))
				+ fromInt(c.get(Calendar.YEAR))
				+ fromInt(c.get(Calendar.HOUR_OF_DAY))
				+ fromInt(c.get(Calendar.MINUTE))
				+ fromInt(c.get(Calendar.SECOND));
		File file = new File(dir, date + ".jpg");
		try (FileOutputStream fOut = new FileOutputStream(file)) {
			// Quality 100 is the highest JPEG setting; the result is written to the folder
			// prepared above.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			// The file is scanned only after a successful write, and any exception on the way
			// returns "" instead of a path.
			scanPhoto(file.toString());
			return file.toString();
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
	}

	public String fromInt(int val) {
		return String.valueOf(val);
	}

	/**
	 * media scanner to update file when create file
	 * 
	 * @param imageFileName
	 */
	public void scanPhoto(String imageFileName) {
		// update image in gallery
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Before API 19 the whole external storage is announced as remounted; from API 19
			// onward only the new file is scanned.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} else {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(imageFileName));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		}

	}

	public class SaveThread extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		/**
		 * Starts as "" and is set in doInBackground, so onPostExecute sees an empty path if
		 * savePhoto failed.
		 */
		private String linkSave = "";
		private boolean share;

		public SaveThread(Bitmap bt, boolean share) {
			this.bitmap = bt;
			this.share = share;
		}
		public ProgressDialog showLoading;

		public void showDiaglog() {
			if (showLoading == null) {
				showLoading = new ProgressDialog(MainMagazineActivity.this);
				// The dialog cannot be cancelled, which keeps the user on the screen until the
				// save finishes.
				showLoading.setCancelable(false);
			}
			showLoading.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDiaglog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			linkSave = savePhoto(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showLoading.dismiss(); 
			// savePhoto returns "" when the photo could not be written; then no SaveActivity opens.
			if (linkSave != null && !linkSave.isEmpty()) {
				// The saved path goes to SaveActivity under the extra "linksave".
				Intent intent = new Intent(MainMagazineActivity.this,SaveActivity.class);
				intent.putExtra("linksave", linkSave); 
				startActivity(intent);
			}
			 
		}
	}

	public class TaskSetFrame extends AsyncTask<Void, Void, Void> {
		public ProgressDialog showLoading;
		Bitmap bitmap;
		int numberPic;
		int type;
		Context context;
		/**
		 * The CustomLayout of the slot that receives the loaded picture.
		 */
		CustomLayout parrentLayout;
		int indexFrame;
		public void showDiaglog() {
			if (showLoading == null) {
				showLoading = new ProgressDialog(context);
				showLoading.setCancelable(false);
			}
			showLoading.show();
		}

		/**
		 * The picked image's Uri. It is kept in the SandboxView so a later frame rebuild can
		 * reload the image.
		 */
		Uri tream;

		public TaskSetFrame(Context context, CustomLayout customLayout,
				int type, int indexframe, int number, Uri tream) {

			this.parrentLayout = customLayout;
			this.numberPic = number;
			this.type = type;
			this.context = context;
			this.tream = tream;
			this.indexFrame = indexframe;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDiaglog();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (showLoading != null) {
				showLoading.dismiss();
			}

			// A null bitmap means the frame helper produced no image for this slot, and only a
			// toast appears.
			if (bitmap == null) {
				Toast.makeText(context, "Can't select picture",
						Toast.LENGTH_SHORT).show();
				showLoading.dismiss();
			} else {
				// Any earlier picture in the slot is removed before the new sandbox is added.
				parrentLayout.removeAllViews();

				if (numberPic == 1) {

					// Assigning the san field lets slot selection enable this view and lets
					// setUpFrame1 reload it after a border change.
					san1 = new SandboxView(MainMagazineActivity.this, bitmap);
					san1.setStreamBitmap(tream);
					parrentLayout.addView(san1);
				}
				if (numberPic == 2) {
					san2 = new SandboxView(MainMagazineActivity.this, bitmap);
					san2.setStreamBitmap(tream);
					parrentLayout.addView(san2);
				}
				if (numberPic == 3) {
					san3 = new SandboxView(MainMagazineActivity.this, bitmap);
					san3.setStreamBitmap(tream);
					parrentLayout.addView(san3);
				}
				if (numberPic == 4) {
					san4 = new SandboxView(MainMagazineActivity.this, bitmap);
					san4.setStreamBitmap(tream);
					parrentLayout.addView(san4);
				}
				parrentLayout.invalidate();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each frame helper prepares the image into a static bitmap field chosen by slot
			// number. The one-picture helper is called with 1 as both its second and third
			// argument, and its bitmap1 is read.
			if (type == 1) {
				FrameTypeOneMagazine.prepearImage(context, type, 1, tream);

				bitmap = FrameTypeOneMagazine.bitmap1;

			}
			if (type == 2) {
				// Two-, three- and four-picture helpers get the border index and slot number. The
				// bitmap field read afterwards matches the slot, so slot 3 in a type-4 frame reads
				// bitmap3.
				FrameTypeTowMagazine.prepearImage(context, indexFrame,
						numberPic, tream);
				if (numberPic == 1) {
					bitmap = FrameTypeTowMagazine.bitmap1;
				}
				if (numberPic == 2) {
					bitmap = FrameTypeTowMagazine.bitmap2;
				}
			}
			if (type == 3) {
				FrameTypeThreeMagazine.prepearImage(context, indexFrame,
						numberPic, tream);
				if (numberPic == 1) {
					bitmap = FrameTypeThreeMagazine.bitmap1;
				}
				if (numberPic == 2) {
					bitmap = FrameTypeThreeMagazine.bitmap2;
				}
				if (numberPic == 3) {
					bitmap = FrameTypeThreeMagazine.bitmap3;
				}
			}
			if (type == 4) {
				FrameTypeFourMagazine.prepearImage(context, indexFrame,
						numberPic, tream);
				if (numberPic == 1) {
					bitmap = FrameTypeFourMagazine.bitmap1;
				}
				if (numberPic == 2) {
					bitmap = FrameTypeFourMagazine.bitmap2;
				}
				if (numberPic == 3) {
					bitmap = FrameTypeFourMagazine.bitmap3;
				}
				if (numberPic == 4) {
					bitmap = FrameTypeFourMagazine.bitmap4;
				}
			}
			return null;
		}
	}
}
