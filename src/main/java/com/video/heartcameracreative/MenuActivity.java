/*
 * Builds the start screen in code: a header image, icon buttons that open the recording, gallery,
 * photo and video screens, the policy page and the store page, plus bottom banner ads. Picking a
 * photo is a two-step result chain: the picker's result arrives with SELECT_PHOTO2 and starts the
 * crop screen, whose result opens EditNewPhotoActivity with the cropped file path. At startup,
 * SetupCopy copies bundled theme assets to storage, after permissions are asked for one at a time
 * through checkPermisson and onRequestPermissionsResult. onCreate sets witdhScreen and
 * heightScreen before the layout methods, which size their views from them.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.video.heartcameracreative.ladyload.AllProductsActivity;
import com.video.heartcameracreative.lib.Util;

public class MenuActivity extends Activity {



	FrameLayout layoutRoot;
	/**
	 * Screen size in pixels, set in onCreate; public and static, so other classes can read it once
	 * this activity has been created.
	 */
	public static int witdhScreen;
	public static int heightScreen;
	FrameLayout layoutAbout ;
	FrameLayout layoutAlpha ;
	/**
	 * Request code for the image picker, matched in onActivityResult.
	 */
	private static final int SELECT_PHOTO2 = 200;
	/**
	 * Non-null only while the install dialog is up; SetupCopy.onPostExecute sets it back to null.
	 */
	ProgressDialog progressStatus;
	MediaPlayer mediaPlayer;

	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requestWindowFeature throws
		// once content has been added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		// Read before initMenu and setUpFrame, because both compute view sizes and offsets from
		// these values.
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		layoutRoot.setBackgroundColor(Color.WHITE);
		initMenu();
		setUpFrame();

		// From M on, the asset copy starts once the storage permission is granted (at once when it
		// already is); on older versions it runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermisson();
		} else {
			new SetupCopy().execute();
		}

		FFMPEG.getInstance(this);
		MobileAds.initialize(this, getResources().getString(R.string.app_id_admob));
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("BFAC3757EEC5E1F3F61EA8B9FF5D9E2B").build();
		adView.loadAd(adRequest);
		FrameLayout.LayoutParams paramAlpha = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// BOTTOM gravity pins the banner to the bottom of the FrameLayout; it is added after the
		// menu views, so it draws above them.
		paramAlpha.gravity = Gravity.BOTTOM;
		adView.setLayoutParams(paramAlpha);
		layoutRoot.addView(adView);
	}

	public void setUpFrame() {
		// The offset heightScreen/2 - heightScreen/16 lies half of heightScreen/8 above the
		// middle: for a height of 1920 it is 960 - 120 = 840, with a size of 240.
		Util.createLayer(this, 0, heightScreen / 2 - heightScreen / 16, witdhScreen, heightScreen / 8);

		// The icons are square, witdhScreen/3.8 on each side, e.g. 284 px at a width of 1080 after
		// the int cast; the four icons differ only in the signs and sizes of their first two
		// offsets.
		final ImageView imageStudio = Util.createImageView(this, witdhScreen / 4, heightScreen / 10, (int) (witdhScreen / 3.8), (int) (witdhScreen / 3.8));
		imageStudio.setBackgroundResource(R.drawable.icon_capture_menu);
		layoutRoot.addView(imageStudio);

		// Returning true claims the gesture, which is what delivers the later ACTION_UP to this
		// listener; the screen opens on UP, not on DOWN.
		imageStudio.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						imageStudio.setBackgroundResource(R.drawable.icon_capture_menu_press);
						break;
					case MotionEvent.ACTION_UP:
						imageStudio.setBackgroundResource(R.drawable.icon_capture_menu);
						Intent i = new Intent(MenuActivity.this, MainRecordActivity.class);
						startActivity(i);

						break;
				}
				return true;
			}
		});

		// Same size as imageStudio, with the horizontal offset negated.
		final ImageView imageEdit = Util.createImageView(this, -(witdhScreen / 4), heightScreen / 10, (int) (witdhScreen / 3.8), (int) (witdhScreen / 3.8));
		imageEdit.setBackgroundResource(R.drawable.icon_video_edit);
		layoutRoot.addView(imageEdit);

		imageEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						imageEdit.setBackgroundResource(R.drawable.icon_press);
						break;
					case MotionEvent.ACTION_UP:
						imageEdit.setBackgroundResource(R.drawable.icon_video_edit);
						Intent i = new Intent(MenuActivity.this, GalleryActivity.class);
						startActivity(i);
						break;
				}
				return true;
			}
		});

		final ImageView imageMyVideo = Util.createImageView(this, -(witdhScreen / 4), (int) (heightScreen / 2.8), (int) (witdhScreen / 3.8), (int) (witdhScreen / 3.8));
		imageMyVideo.setBackgroundResource(R.drawable.icon_my_video);
		layoutRoot.addView(imageMyVideo);

		imageMyVideo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						imageMyVideo.setBackgroundResource(R.drawable.icon_press);
						break;
					case MotionEvent.ACTION_UP:
						imageMyVideo.setBackgroundResource(R.drawable.icon_my_video);
						Intent i = new Intent(MenuActivity.this, MyVideoActivity.class);
						startActivity(i);
						break;
				}
				return true;
			}
		});

		final ImageView imagePhoto = Util.createImageView(this, witdhScreen / 4, (int) (heightScreen / 2.8), (int) (witdhScreen / 3.8), (int) (witdhScreen / 3.8));
		imagePhoto.setBackgroundResource(R.drawable.icon_ad);
		layoutRoot.addView(imagePhoto);

		imagePhoto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						imagePhoto.setBackgroundResource(R.drawable.icon_press);
						break;

					case MotionEvent.ACTION_UP:
						imagePhoto.setBackgroundResource(R.drawable.icon_ad);
						break;
				}
				return true;
			}
		});
	}

	public void initMenu() {
		ImageView icMenu = new ImageView(MenuActivity.this);
		// The header keeps a 960:600 ratio across the full width; multiplying before dividing
		// keeps the int result exact, e.g. 1080 * 600 / 960 = 675.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(witdhScreen, witdhScreen * 600/960);
		param.gravity = Gravity.TOP;
		icMenu.setLayoutParams(param);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/top_menu.jpg")).into(icMenu);
		layoutRoot.addView(icMenu);

		ImageView icSetting = new ImageView(MenuActivity.this);
		// The settings icon is 8% of the width, inset 2% from the top-right corner: at 1080 wide
		// that is 86 px, inset 21 px.
		FrameLayout.LayoutParams paramSetting = new FrameLayout.LayoutParams((int) (witdhScreen * 0.08), (int) (witdhScreen * 0.08));
		paramSetting.gravity = Gravity.TOP | Gravity.RIGHT;
		paramSetting.rightMargin = (int) (witdhScreen * 0.02);
		paramSetting.topMargin = (int) (witdhScreen * 0.02);
		icSetting.setLayoutParams(paramSetting);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_setting.png")).into(icSetting);
		layoutRoot.addView(icSetting);

		icSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens the page in whatever app handles ACTION_VIEW; startActivity throws
				// ActivityNotFoundException if no app does.
				i.setData(Uri.parse(AppConst.URL_SEVER + "/policy/policy.html"));
				startActivity(i);
			}
		});

		ImageView icCamera = new ImageView(MenuActivity.this);
		FrameLayout.LayoutParams paramCamera = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.3));
		paramCamera.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The camera icon starts 10% of the width above the header's bottom edge, so it overlaps
		// it: at 1080 wide, 675 - 108 = 567.
		paramCamera.topMargin = witdhScreen * 600/960 - (int) (witdhScreen * 0.1);
		icCamera.setLayoutParams(paramCamera);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_camera.png")).into(icCamera);
		layoutRoot.addView(icCamera);

		icCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MenuActivity.this, MainRecordActivity.class);
				startActivity(i);
			}
		});

		ImageView icStickerMain = new ImageView(MenuActivity.this);
		FrameLayout.LayoutParams paramStickerMain = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.3));
		paramStickerMain.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The three icons in this row share one top margin; at 1080x1920 it is 270 + (int)(422.4 +
		// 367.2) = 270 + 789 = 1059.
		paramStickerMain.topMargin = witdhScreen * 200/800 + (int) (heightScreen * 0.22 + (witdhScreen * 0.34));
		// With CENTER_HORIZONTAL gravity, a negative left margin shifts the icon left of center by
		// 32% of the width; the rate icon uses +32% to mirror it.
		paramStickerMain.leftMargin = -(int) (witdhScreen * 0.32);
		icStickerMain.setLayoutParams(paramStickerMain);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_sticker_editor.png")).into(icStickerMain);
		layoutRoot.addView(icStickerMain);

		icStickerMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});

		ImageView icMyGalary = new ImageView(MenuActivity.this);
		FrameLayout.LayoutParams paramMyGalary = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.3));
		paramMyGalary.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		paramMyGalary.topMargin = witdhScreen * 200/800 + (int) (heightScreen * 0.22 + (witdhScreen * 0.34));
		icMyGalary.setLayoutParams(paramMyGalary);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_my_gallery.png")).into(icMyGalary);
		layoutRoot.addView(icMyGalary);

		icMyGalary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MenuActivity.this, MyPhotoActivity.class);
				startActivity(i);
			}
		});

		ImageView icRateApp = new ImageView(MenuActivity.this);
		FrameLayout.LayoutParams paramRateApp = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.3));
		paramRateApp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		paramRateApp.topMargin = witdhScreen * 200/800 + (int) (heightScreen * 0.22 + (witdhScreen * 0.34));
		paramRateApp.leftMargin = (int) (witdhScreen * 0.32);
		icRateApp.setLayoutParams(paramRateApp);
		Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_rate_app.png")).into(icRateApp);
		layoutRoot.addView(icRateApp);

		icRateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(i);
			}
		});

		adView = new AdView(this);

		FrameLayout.LayoutParams paramAlpha = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramAlpha.gravity = Gravity.BOTTOM;

		adView.setLayoutParams(paramAlpha);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		layoutRoot.addView(adView);
	}

	public void pickPhoto() {
		Intent photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
		photoPicker.setType("image/*");
		startActivityForResult(photoPicker, SELECT_PHOTO2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Second step of the chain: the crop screen's result. Its Uri points at the cropped file,
		// whose path goes to the editor as "link", with "flag" set to true.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();

				String path = resultUri.getPath();
				if (path != null) {
					Intent in = new Intent(MenuActivity.this, EditNewPhotoActivity.class);
					in.putExtra("link", path);
					in.putExtra("flag", true);
					startActivity(in);
				}
			}
		}

		// First step: the picked image's Uri goes to the crop screen with guidelines on, and the
		// crop's answer returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		if (requestCode == SELECT_PHOTO2 && resultCode == RESULT_OK) {
			CropImage.activity(data.getData())
					.setGuidelines(CropImageView.Guidelines.ON)
					.start(this);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the banner held in adView before the activity goes away.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Each code ties an answer in onRequestPermissionsResult to the permission that was requested.
	 */
	final int REQUEST_CODE_ASK_PERMISSIONS_STORE = 289;
	final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 290;
	final int REQUEST_CODE_ASK_PERMISSIONS_RECORD = 291;
	final int REQUEST_CODE_ASK_PERMISSIONS_FLA = 292;
	/**
	 * Marks a permission as handled so checkPermisson skips it. tempStore is also set when storage
	 * is found already granted; the other flags are set only when an answer arrives.
	 */
	boolean tempStore, tempCa, tempMirc, tempFLA;

	/**
	 * Returns true when the permission is held, or when the OS is below M, where permissions are
	 * granted at install. Otherwise it starts an asynchronous request and returns false; the
	 * answer arrives in onRequestPermissionsResult. The three methods below follow the same
	 * pattern.
	 */
	public boolean checkPermissonFLA() {
		int permissionState = 0;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionState = checkSelfPermission(android.Manifest.permission.FLASHLIGHT);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{android.Manifest.permission.FLASHLIGHT},
						REQUEST_CODE_ASK_PERMISSIONS_FLA);
				return false;
			}
		}
		return true;
	}

	public boolean checkPermissonMicro() {
		int permissionState = 0;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionState = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
						REQUEST_CODE_ASK_PERMISSIONS_RECORD);
				return false;
			}
		}
		return true;
	}

	public boolean checkPermissonCamera() {
		int permissionState = 0;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionState = checkSelfPermission(android.Manifest.permission.CAMERA);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{android.Manifest.permission.CAMERA},
						REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
				return false;
			}
		}
		return true;
	}

	public boolean checkPermissonStore() {
		int permissionState = 0;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionState = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE_ASK_PERMISSIONS_STORE);
				return false;
			}
		}
		return true;
	}

	// asks for the next permission that has not been handled yet; one already granted is passed
	// over (storage then starts the copy, as its grant does)
	public void checkPermisson() {

		// A return after a request halts the chain; the answer's handler calls checkPermisson
		// again to continue it.
		if (!tempStore) {
			if (!checkPermissonStore())
				return;
			// The flag is set before the copy starts, so a later pass does not start it again.
			tempStore = true;
			new SetupCopy().execute();
		}
		// Camera, microphone and flashlight follow in that order, and at most one request is
		// outstanding at a time.
		if (!tempCa) {
			if (!checkPermissonCamera())
				return;
		}
		if (!tempMirc) {
			if (!checkPermissonMicro())
				return;
		}
		if (!tempFLA) {
			if (!checkPermissonFLA())
				return;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS_STORE:
				// A cancelled request yields an empty array, read as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SetupCopy().execute();
				} else {
					Toast.makeText(this, "Storege Permission Denied", Toast.LENGTH_SHORT).show();
				}
				// The flag is set whatever the answer, so a denied permission is not asked again
				// by this activity instance and the chain moves to the next one.
				tempStore = true;
				checkPermisson();
				break;

			case REQUEST_CODE_ASK_PERMISSIONS_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SetupCopy().execute();
				} else {
					Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
				}
				tempCa = true;
				checkPermisson();
				break;

			case REQUEST_CODE_ASK_PERMISSIONS_RECORD:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SetupCopy().execute();
				} else {
					Toast.makeText(this, "Record Audio Permission Denied", Toast.LENGTH_SHORT).show();
				}
				tempMirc = true;
				checkPermisson();
				break;

			case REQUEST_CODE_ASK_PERMISSIONS_FLA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SetupCopy().execute();
				} else {
					Toast.makeText(this, "FLASHLIGHT Permission Denied", Toast.LENGTH_SHORT).show();
				}
				tempFLA = true;
				checkPermisson();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// copies the bundled theme assets to storage on first run
	public class SetupCopy extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the background thread when copying throws; onPostExecute reads it to show the
		 * toast.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only when this file is missing and no earlier run's dialog is
			// still held.
			String path = AppUtil.getPath_Ani_Theme("theme1/d1.png");
			// Runs that overlap share the first one's dialog, which its own end dismisses.
			if (!Util.checkExitFile(path) && progressStatus == null) {
				progressStatus = ProgressDialog.show(MenuActivity.this, "Sta", "", true);
				progressStatus.show();
				progressStatus.setTitle("Installing...");
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// dismiss can throw if the activity's window is gone; the catch ignores that, and
				// finally clears the field so a later run can show its own dialog.
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
			} catch (Exception e) {
			} finally {
				progressStatus = null;
			}
			if (failed)
				Toast.makeText(MenuActivity.this, "Can't install themes", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Folders are created first so the copy has destinations.
			AppUtil.createAllFolderIfNotExit();
			try {
				// This file is the marker here, while onPreExecute checks d1.png; the whole theme
				// asset folder is copied only when the marker is missing.
				String path = AppUtil.getPath_Ani_Theme("theme1/icon_theme1.png");
				if (!Util.checkExitFile(path)) {
					Util.doCopyAssets(MenuActivity.this, getAssets(), "theme", AppUtil.getPath_Ani_Theme());
				}
			} catch (Exception ex) {
				Log.d("xx", String.valueOf(ex.getMessage()));
				failed = true;
			}

			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens AllProductsActivity instead of closing this screen, because
		// super.onBackPressed is not called.
		startActivity(new Intent(MenuActivity.this, AllProductsActivity.class));
	}
}
