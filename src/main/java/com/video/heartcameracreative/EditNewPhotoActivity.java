/*
 * Runs a single-photo editor. The picked image path arrives as the "link" extra, Glide decodes it,
 * and the photo is fitted into layoutDesign, where it sits under a GPUImageView, a sticker layer
 * and a bokeh overlay. The filter and sticker panels are built only inside the Glide callback, so
 * the shared click handlers that reach them check for null first. Filter buttons run ApplyEffect,
 * which swaps the GPU filter and its FilterAdjuster through switchFilterTo; bokeh buttons load an
 * asset image into the overlay, and one seek bar drives both the overlay alpha and the adjuster.
 * Stickers come from folders on storage or are downloaded, become StickerView instances kept in
 * listItemSticker, and one at a time is selected for moving and fading. Saving bakes the filtered
 * bitmap into a plain ImageView, snapshots layoutDesign and writes it in SaveThread before opening
 * SaveActivity.
 */
package com.video.heartcameracreative;

import static jp.co.cyberagent.android.gpuimage.GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;
import static jp.co.cyberagent.android.gpuimage.GPUImageFilter.NO_FILTER_VERTEX_SHADER;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.GPUImageFilterTools.FilterAdjuster;
import com.video.heartcameracreative.collagephoto.SaveActivity;
import com.video.heartcameracreative.collagephoto.Util;
import com.video.heartcameracreative.view.BubbleTextView;
import com.video.heartcameracreative.view.InforEditTextView;
import com.video.heartcameracreative.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Photo editor screen: applies filters and bokeh overlays, places stickers on
 * the picked photo and saves the result.
 */
public class EditNewPhotoActivity extends Activity {

	FrameLayout layoutRoot;
	FrameLayout layoutDesign;
	FrameLayout layoutDirection;
	ImageView backGroundMain;
	/**
	 * Display size read once in onCreate. Nearly every size and margin on this screen is a
	 * fraction of these; for example, the top and bottom bars are each 0.09 of heightScreen, which
	 * is 172 px on a 1920 px tall display.
	 */
	int witdhScreen, heightScreen;
	String linkPhotoSelect;
	/**
	 * Pixel size the photo area was fitted to in the Glide callback. initFilter reads heightDesign
	 * for the filter row's bottom margin, so that margin is 0 when the decoded bitmap is null.
	 */
	int withDesign, heightDesign;
	/**
	 * Taken from the "flag" extra, and true when the extra is absent.
	 */
	boolean flag;
	/**
	 * Layer inside layoutDesign that holds every StickerView. It is stacked above the GPU view and
	 * below the bokeh overlay.
	 */
	FrameLayout layoutStickerDesign;

	LinearLayout layoutFilterContain;
	/**
	 * Bokeh overlay drawn above the stickers. It is empty while no bokeh is chosen, and its alpha
	 * follows seekBarSize.
	 */
	ImageView layoutBoke;

	public FrameLayout layoutSubSticker;
	LinearLayout layoutSubStickerContain;

	public FrameLayout curentLayoutBottom;
	/**
	 * Type of the sticker category tapped last, recorded right after its stickers are listed.
	 */
	String currentTypeSub = "";

	/**
	 * Strip with the same size and place as the title bar, added after it so that it covers the
	 * save and back buttons while visible. The save handler reads its visibility to tell whether a
	 * sticker is selected.
	 */
	FrameLayout layoutSeebar;

	FrameLayout layoutSticker;
	FrameLayout layoutMainSticker;

	LinearLayout layoutEffectContain;
	FrameLayout layoutFilter;
	FrameLayout layoutLeft;
	FrameLayout layoutRight;

	AdView adView;
	SpinKitView loadingMainImage;
	SpinKitView loadingSubImage;
	SeekBar seekAlphaSticker;

	/**
	 * The selected sticker, which receives the direction, rotate, zoom and alpha controls. It is
	 * set by setCurrentEdit and by the onEdit callback.
	 */
	StickerView mCurrentView;
	/**
	 * Static and only read in this class: whenever another sticker is selected, its edit state is
	 * turned off.
	 */
	public static BubbleTextView mCurrentEditTextView;
	/**
	 * Static, so every instance of this screen shares one list. onCreate clears it so that each
	 * new editor starts with no stickers. The list order is changed only by onTop.
	 */
	public static ArrayList<StickerView> listItemSticker = new ArrayList<StickerView>();

	private GPUImageView mGPUImageView;
	/**
	 * The active GPU filter. It is replaced together with mFilterAdjuster in switchFilterTo, so
	 * the adjuster always wraps the filter currently set on mGPUImageView.
	 */
	private GPUImageFilter mFilter;
	private FilterAdjuster mFilterAdjuster;
	// values by SeekBar
	SeekBar seekBarSize;

	// sticker
	public String typeStick;

	/**
	 * Request code for the sticker library screen; onActivityResult matches on it to reload the
	 * categories.
	 */
	public static int KEY_DOWNLOAD = 3;

	/**
	 * Filter type applied last through createButton. The none button and every bokeh button reset
	 * it to null, so the next filter tap always counts as a change.
	 */
	GPUImageFilterTools.FilterType currentFilterType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the init calls matters. initDesign creates layoutDesign, which
		// loadPhotoSelect fills. initTitle and initBottom create the bars that later handlers
		// toggle. The filter and sticker panels come only after the photo has decoded.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_new_create);
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		// The list is static and would otherwise still hold StickerViews from an earlier editor
		// instance.
		listItemSticker.clear();
		initDesign();
		initTitle();
		initBottom();
		loadPhotoSelect();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConst.id_baner_admob);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.BOTTOM;
		// Lifts the banner by the bottom bar's height so that it sits just above the bar instead
		// of under it.
		p.bottomMargin = (int) (heightScreen * 0.09);
		// align bottom
		adView.setLayoutParams(p);
		layoutRoot.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("BFAC3757EEC5E1F3F61EA8B9FF5D9E2B")
	     .build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Once a banner exists, both bottom panels are moved up by its height so that they
				// rest on top of it. For example, at density 3 the banner height of 50 dp becomes
				// 150 px, so on a 1920 px display the bottom margin becomes 172 + 150 = 322 px.
				// Only panels that already exist are moved; they are created after the photo
				// loads.
				if (layoutSticker != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							witdhScreen, (int) (heightScreen * 0.15));
					params.gravity = Gravity.BOTTOM;
					params.bottomMargin = (int) (heightScreen * 0.09)
							+ convertDipToPixels(AdSize.BANNER.getHeight());
					layoutSticker.setLayoutParams(params);

					FrameLayout.LayoutParams paramsFilter = new FrameLayout.LayoutParams(
							witdhScreen, (int) (heightScreen * 0.23));
					paramsFilter.gravity = Gravity.BOTTOM;
					paramsFilter.bottomMargin = (int) (heightScreen * 0.09)
							+ convertDipToPixels(AdSize.BANNER.getHeight());
					layoutFilter.setLayoutParams(paramsFilter);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			}

			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		});

		/**
		 * Direction used
		 */
		initDirection();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	public void initDirection() {
		// Panel of move, rotate and zoom controls for the selected sticker. It is 0.2 of the
		// screen height tall and sits directly above the bottom bar. It starts hidden and is shown
		// when a sticker is added or chosen for editing.
		layoutDirection = Util.createFrameBottom(this, 0,
				(int) (heightScreen * 0.09), witdhScreen,
				(int) (heightScreen * 0.2));
		layoutDirection.setBackgroundColor(Color.parseColor("#ededed"));
		// An empty click listener still makes the panel clickable, so taps on its empty space stop
		// here instead of reaching the views underneath.
		layoutDirection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		layoutRoot.addView(layoutDirection);
		layoutDirection.setVisibility(View.INVISIBLE);

		// The eight buttons form two rows mirrored left and right. Down and up sit at 0.05 and
		// 0.32 of the width from the left edge, left and right at the same offsets from the right
		// edge, and rotate and zoom repeat that pattern on the bottom row.
		ImageView buttonDown = Util.createImageViewLeftTOP(this,
				(int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonDown.setBackgroundResource(R.drawable.icon_down_new);
		layoutDirection.addView(buttonDown);
		buttonDown.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The handler acts only on ACTION_DOWN and returns false, so the rest of the
				// gesture is not delivered here; each press moves the sticker exactly once.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each press moves the sticker by 3 units. The four arrows differ only in the
					// sign and axis of that step.
					mCurrentView.moveXY(0, 3);
				}
				return false;
			}
		});

		ImageView buttonUp = Util.createImageViewLeftTOP(this,
				(int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonUp.setBackgroundResource(R.drawable.icon_up_new);
		layoutDirection.addView(buttonUp);
		buttonUp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCurrentView.moveXY(0, -3);
				}
				return false;
			}
		});

		ImageView buttonLeft = Util.createImageViewRightTOP(this,
				(int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonLeft.setBackgroundResource(R.drawable.icon_left_new);
		layoutDirection.addView(buttonLeft);
		buttonLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCurrentView.moveXY(-3, 0);
				}
				return false;
			}
		});

		ImageView buttonRight = Util.createImageViewRightTOP(this,
				(int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonRight.setBackgroundResource(R.drawable.icon_right_new);
		layoutDirection.addView(buttonRight);
		buttonRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCurrentView.moveXY(3, 0);
				}
				return false;
			}
		});

		ImageView buttonTurnLeft = Util.createImageViewLeftBOTTOM(this,
				(int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonTurnLeft.setBackgroundResource(R.drawable.icon_rotate_left_new);
		layoutDirection.addView(buttonTurnLeft);
		buttonTurnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentView != null) {
					// Each click rotates by one step of -1 here and +1 on the other rotate button.
					mCurrentView.rotate(-1);
				}
			}
		});

		ImageView buttonTurnRight = Util.createImageViewLeftBOTTOM(this,
				(int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonTurnRight.setBackgroundResource(R.drawable.icon_rotate_right_new);
		layoutDirection.addView(buttonTurnRight);
		buttonTurnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentView != null) {
					mCurrentView.rotate(1);
				}
			}
		});

		ImageView buttonZoomIn = Util.createImageViewRightBOTOOM(this,
				(int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonZoomIn.setBackgroundResource(R.drawable.icon_zoom_in_new);
		layoutDirection.addView(buttonZoomIn);
		buttonZoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentView != null) {
					// Zoom multiplies by a factor per click, so steps compound. Ten zoom-in clicks
					// give 1.02^10 ≈ 1.22 times the size; the zoom-out button uses 0.98.
					mCurrentView.zoom(1.02f);
				}
			}
		});

		ImageView buttonZoomOut = Util.createImageViewRightBOTOOM(this,
				(int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02),
				(int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
		buttonZoomOut.setBackgroundResource(R.drawable.icon_zoom_out_new);
		layoutDirection.addView(buttonZoomOut);
		buttonZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentView != null) {
					mCurrentView.zoom(0.98f);
				}
			}
		});
	}

	public int convertDipToPixels(float dips) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
		// example, 50 dp at density 2.625 is 131.25, which becomes 131.75 and then 131.
		return (int) (dips
				* this.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly: it always asks for confirmation through the exit dialog.
		showDiaglogYesNoDel();
	}

	public void showDiaglogYesNoDel() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout((int) (witdhScreen * 0.9),
				(int) (witdhScreen * 0.9 / 3));
		// The dialog is 0.9 of the screen width and a third of that tall. Its bars and icons are
		// fractions of that height: on a 1080 px wide screen this gives 972 x 324, bars of 64 px
		// and icons of 58 px.
		int dialogWidth = (int) (witdhScreen * 0.9);
		int dialogHeight = (int) (witdhScreen * 0.9 / 3);
		int barHeight = (int) (dialogHeight * 0.2);
		int iconSize = (int) (dialogHeight * 0.18);
		FrameLayout layout_root_dialog = (FrameLayout) dialog
				.findViewById(R.id.layout_root_dialog);
		layout_root_dialog.setBackgroundColor(Color.parseColor("#ffffff"));

		FrameLayout layoutTop = new FrameLayout(this);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
				dialogWidth, barHeight);
		params3.gravity = Gravity.TOP;
		layoutTop.setLayoutParams(params3);
		layoutTop.setBackgroundColor(Color.parseColor("#ece8ed"));
		layout_root_dialog.addView(layoutTop);

		TextView tvTitile = new TextView(this);
		FrameLayout.LayoutParams paramstv = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramstv.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		paramstv.leftMargin = (int) (dialogWidth * 0.05);
		tvTitile.setLayoutParams(paramstv);
		tvTitile.setText("Exit without save?");
		tvTitile.setTextColor(Color.parseColor("#484747"));
		tvTitile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layout_root_dialog.addView(tvTitile);

		final FrameLayout layoutCancel = new FrameLayout(this);
		FrameLayout.LayoutParams paramsCancel = new FrameLayout.LayoutParams(
				dialogWidth / 2, barHeight);
		paramsCancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutCancel.setLayoutParams(paramsCancel);
		layout_root_dialog.addView(layoutCancel);
		ImageView btnCancel = Util.createImageView(this, 0, 0,
				iconSize, iconSize);
		btnCancel.setBackgroundResource(R.drawable.icon_cancel_x);
		layoutCancel.addView(btnCancel);
		// The listener returns true for every event, so it keeps receiving the gesture and sees
		// ACTION_UP. The background is tinted on press and restored on release.
		layoutCancel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
					// Cancel only closes the dialog and leaves the editor open.
					dialog.dismiss();
					break;
				}
				return true;
			}
		});

		final FrameLayout layoutOK = new FrameLayout(this);
		FrameLayout.LayoutParams paramsOK = new FrameLayout.LayoutParams(
				dialogWidth / 2, barHeight);
		paramsOK.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutOK.setLayoutParams(paramsOK);
		layout_root_dialog.addView(layoutOK);
		ImageView btnOK = Util.createImageView(this, 0, 0,
				iconSize, iconSize);
		btnOK.setBackgroundResource(R.drawable.icon_ok);
		layoutOK.addView(btnOK);
		layoutOK.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					// Confirming closes the dialog and then finishes the activity, discarding any
					// unsaved edits.
					finish();
					break;
				}
				return true;
			}
		});

		dialog.show();
	}

	public boolean loadPhotoSelect() {
		// The picked photo's file path comes from the "link" extra.
		linkPhotoSelect = getIntent().getStringExtra("link");
		flag = getIntent().getBooleanExtra("flag", true);
		// On a missing extra or a missing file, the method stops before layoutDesign is filled.
		// The Glide callback then never runs, so the filter and sticker panels are never built and
		// stay null.
		if (linkPhotoSelect == null) {
			Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		if (!com.video.heartcameracreative.lib.Util.checkExitFile(linkPhotoSelect)) {
			Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// Created as a square of the screen width; the Glide callback replaces these params with
		// the fitted size.
		backGroundMain = Util.createImageView(this, 0, 0, witdhScreen,
				witdhScreen);
		// The stacking order below is photo, GPU view, stickers,
		// then bokeh, so the bokeh overlay is drawn above the stickers.
		layoutBoke = Util.createImageView(this, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutStickerDesign = Util.createLayer(this, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		layoutDesign.addView(backGroundMain);
		mGPUImageView = new GPUImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mGPUImageView.setLayoutParams(params);
		layoutDesign.addView(mGPUImageView);
		layoutDesign.addView(layoutStickerDesign);
		layoutDesign.addView(layoutBoke);
		// Glide decodes asynchronously. Everything that depends on the photo's size, including
		// building the filter and sticker panels, happens in onResourceReady on the main thread.
		Glide.with(this).load(linkPhotoSelect).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						// Closes the shared loading dialog from DialogLoading as soon as a result
						// arrives.
						DialogLoading.dimissedDialog();
						if (resource != null) {
							// Aspect ratio as width over height: values of 1 or more take the
							// full-width branch, and values below 1 take the height-limited
							// branch.
							float wScale = (float) resource.getWidth()
									/ (float) resource.getHeight();
							// A wide or square photo fills the screen width, and its height
							// follows the ratio. For example, a 4000x3000 photo on a 1080 px
							// screen has wScale 1.333, so the area is 1080 x 810.
							if (wScale >= 1) {
								FrameLayout.LayoutParams paramsx = new FrameLayout.LayoutParams(
										witdhScreen,
										(int) (witdhScreen / wScale));
								paramsx.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								paramsx.topMargin = (int) (heightScreen * 0.1);
								layoutDesign.setLayoutParams(paramsx);
								FrameLayout.LayoutParams paramsx1 = new FrameLayout.LayoutParams(
										witdhScreen,
										(int) (witdhScreen / wScale));
								paramsx1.gravity = Gravity.CENTER;
								backGroundMain.setLayoutParams(paramsx1);
								backGroundMain.setImageBitmap(resource);
								withDesign = witdhScreen;
								heightDesign = (int) (witdhScreen / wScale);

								/*
								 * Create object Effect
								 */
								handleImage(resource);
							} else {
								// A tall photo starts from the screen height minus 0.195 of it and
								// shrinks one pixel at a time until its width fits. For example,
								// with a 3000x4000 photo on a 1080x1920 screen the start is 1545 x
								// 1158; the loop stops at a height of 1441, where (int)(1441 ×
								// 0.75) = 1080.
								int heigthLess = (int) (heightScreen - heightScreen * 0.195);
								int widthLess = (int) (heigthLess * wScale);
								while (widthLess > witdhScreen) {
									heigthLess = heigthLess - 1;
									widthLess = (int) (heigthLess * wScale);
								}
								FrameLayout.LayoutParams paramsx = new FrameLayout.LayoutParams(
										widthLess, heigthLess);
								paramsx.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								paramsx.topMargin = (int) (heightScreen * 0.1);
								layoutDesign.setLayoutParams(paramsx);
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										widthLess, heigthLess);
								params.gravity = Gravity.CENTER;
								backGroundMain.setImageBitmap(resource);
								backGroundMain.setLayoutParams(params);
								withDesign = widthLess;
								heightDesign = heigthLess;
								/*
								 * Create object Effect
								 */
								handleImage(resource);
							}
						}
						// These run even when the decoded bitmap is null. initFilter must come
						// after withDesign and heightDesign are set, because it reads
						// heightDesign.
						initFilter();
						initSticker();
					}
				});
		return true;
	}

	private void handleImage(Bitmap bitmapSelect) {
		// The same bitmap is shown unfiltered in backGroundMain underneath; only the GPU view
		// applies filters.
		mGPUImageView.setImage(bitmapSelect);
	}

	public void initDesign() {
		// The photo area starts below the top bar and is the screen height minus two bar heights
		// tall. For example, 1920 - 345 = 1575 px.
		layoutDesign = Util.createFrameTop(this, 0,
				(int) (heightScreen * 0.09), witdhScreen, heightScreen
						- (int) (heightScreen * 0.18));
		layoutRoot.addView(layoutDesign);
		// Tapping the photo outside any sticker closes everything. Both panels hide, both bottom
		// buttons lose their highlight, every sticker leaves edit mode, and the alpha bar, banner
		// and direction panel disappear. The guard skips all of this until the panels have been
		// built.
		layoutDesign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutFilter != null) {
					layoutFilter.setVisibility(View.INVISIBLE);
					layoutSticker.setVisibility(View.INVISIBLE);
					layoutLeft.setBackgroundColor(Color.WHITE);
					layoutRight.setBackgroundColor(Color.WHITE);

					// Null entries are tolerated; each remaining sticker is turned out of edit
					// mode.
					for (int i = 0; i < listItemSticker.size(); i++) {
						if (listItemSticker.get(i) != null) {
							listItemSticker.get(i).setInEdit(false);
						}
					}
					layoutSeebar.setVisibility(View.INVISIBLE);
					adView.setVisibility(View.INVISIBLE);
					layoutDirection.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	public void initTitle() {
		// The title bar holds save on the right and back on the left, both sized from the screen
		// height.
		FrameLayout layoutTop = Util.createFrameTop(this, 0, 0, witdhScreen,
				(int) (heightScreen * 0.09));
		layoutTop.setBackgroundColor(Color.WHITE);
		layoutRoot.addView(layoutTop);

		// The alpha bar is added after the title bar at the same position, so while visible it is
		// drawn above the title bar and takes its touches.
		layoutSeebar = Util.createFrameTop(this, 0, 0, witdhScreen,
				(int) (heightScreen * 0.09));
		layoutSeebar.setBackgroundColor(Color.WHITE);
		layoutRoot.addView(layoutSeebar);
		layoutSeebar.setVisibility(View.INVISIBLE);

		ImageView btnSave = Util.createImageViewRight(this,
				(int) (witdhScreen * 0.03), 0,
				(int) (heightScreen * 0.12), (int) (heightScreen * 0.06));
		btnSave.setBackgroundResource(R.drawable.icon_new_save);
		layoutTop.addView(btnSave);

		ImageView btnback = Util.createImageViewLeft(this,
				(int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.06),
				(int) (heightScreen * 0.06));
		btnback.setBackgroundResource(R.drawable.back_change);
		layoutTop.addView(btnback);

		/**
		 * Sticker alpha seek bar
		 */
		seekAlphaSticker = new SeekBar(this);
		FrameLayout.LayoutParams paramsSeek = new FrameLayout.LayoutParams(
				(int) (witdhScreen * 0.8), LayoutParams.WRAP_CONTENT);
		paramsSeek.gravity = Gravity.CENTER;
		seekAlphaSticker.setLayoutParams(paramsSeek);
		// Range 0 to 100, starting at 100, which is fully opaque.
		seekAlphaSticker.setMax(100);
		seekAlphaSticker.setProgress(100);
		seekAlphaSticker.setMinimumHeight(50);

		layoutSeebar.addView(seekAlphaSticker);

		seekAlphaSticker
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBa,
							int progressValue, boolean fromUser) {
						if (mCurrentView != null) {
							// Progress maps linearly onto the sticker's view alpha; for example,
							// 40 gives 0.4.
							mCurrentView.setAlpha(progressValue / 100.0f);
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is ignored while the alpha bar is showing, that is, while a sticker is
				// selected.
				if (layoutSeebar.getVisibility() == View.INVISIBLE) {
					// The filter is baked into a bitmap and placed in the plain ImageView, and the
					// GPU view is hidden. The snapshot of layoutDesign is then taken from the
					// ImageView holding the filtered pixels, together with the stickers and bokeh
					// drawn above it. SaveThread makes the GPU view visible again after a
					// successful write.
					Bitmap bitMap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
					backGroundMain.setImageBitmap(bitMap);
					mGPUImageView.setVisibility(View.INVISIBLE);
					mGPUImageView.invalidate();
					new SaveThread(Util.getBitmapFromView(layoutDesign), false)
							.execute();
				}
			}
		});
	}

	public void initBottom() {
		FrameLayout layoutBottom = Util.createFrameBottom(this, 0, 0,
				witdhScreen, (int) (heightScreen * 0.09));
		layoutBottom.setBackgroundColor(Color.WHITE);
		layoutRoot.addView(layoutBottom);

		// The bottom bar is split into two halves: the left half toggles the filter panel and the
		// right half toggles the sticker panel.
		layoutLeft = Util.createLayerLeft(this, 0, 0, witdhScreen / 2,
				(int) (heightScreen * 0.09));
		layoutBottom.addView(layoutLeft);

		ImageView btnFilter = Util.createImageView(this, 0, 0,
				(int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
		btnFilter.setBackgroundResource(R.drawable.icon_new_effect);
		layoutLeft.addView(btnFilter);

		layoutRight = Util.createLayerRight(this, 0, 0, witdhScreen / 2,
				(int) (heightScreen * 0.09));
		layoutBottom.addView(layoutRight);

		ImageView btnSticker = Util.createImageView(this, 0, 0,
				(int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
		btnSticker.setBackgroundResource(R.drawable.icon_new_sticker);
		layoutRight.addView(btnSticker);

		// The left half starts in the highlighted colour that the toggle uses for an open panel.
		// initFilter itself never hides the filter panel.
		layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
		layoutLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two bottom buttons work as exclusive toggles: opening one panel closes the
				// other along with the direction panel and the alpha bar, and the ad is shown only
				// while a panel is open. Before the photo has loaded there are no panels to toggle.
				if (layoutFilter == null) {
					return;
				}
				if (layoutFilter.getVisibility() == View.INVISIBLE) {
					layoutFilter.setVisibility(View.VISIBLE);
					layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
					adView.setVisibility(View.VISIBLE);
				} else {
					layoutFilter.setVisibility(View.INVISIBLE);
					layoutLeft.setBackgroundColor(Color.parseColor("#ffffff"));
					adView.setVisibility(View.INVISIBLE);
				}
				layoutSticker.setVisibility(View.INVISIBLE);
				layoutRight.setBackgroundColor(Color.WHITE);
				layoutDirection.setVisibility(View.INVISIBLE);
				layoutSeebar.setVisibility(View.INVISIBLE);
			}
		});

		layoutRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the filter button, with the roles of the two panels swapped.
				if (layoutSticker == null) {
					return;
				}
				if (layoutSticker.getVisibility() == View.INVISIBLE) {
					layoutSticker.setVisibility(View.VISIBLE);
					layoutRight.setBackgroundColor(Color.parseColor("#dfdfdf"));
					adView.setVisibility(View.VISIBLE);
				} else {
					layoutSticker.setVisibility(View.INVISIBLE);
					layoutRight.setBackgroundColor(Color.parseColor("#ffffff"));
					adView.setVisibility(View.INVISIBLE);
				}
				layoutFilter.setVisibility(View.INVISIBLE);
				layoutLeft.setBackgroundColor(Color.WHITE);
				layoutDirection.setVisibility(View.INVISIBLE);
				layoutSeebar.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void initSticker() {
		// The sticker panel is 0.15 of the screen height and sits above the bottom bar. It stacks
		// a background, the category view (layoutMainSticker) and the sub-sticker view from
		// initSubSticker; the last two swap visibility.
		layoutSticker = Util.createLayerBottom(this, 0,
				(int) (heightScreen * 0.09), witdhScreen,
				(int) (heightScreen * 0.15));

		FrameLayout colorBackground = Util.createFrameBottom(this, 0, 0,
				witdhScreen, (int) (heightScreen * 0.15));
		colorBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutSticker.addView(colorBackground);

		layoutRoot.addView(layoutSticker);

		layoutSticker.setVisibility(View.INVISIBLE);
		layoutMainSticker = Util.createLayer(this, 0, 0, witdhScreen,
				(int) (heightScreen * 0.15));
		layoutSticker.addView(layoutMainSticker);

		ImageView btnMore = Util.createImageViewLeft(this,
				(int) (witdhScreen * 0.02), 0,
				(int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
		btnMore.setBackgroundResource(R.drawable.icon_new_more);
		layoutMainSticker.addView(btnMore);
		// Opens the sticker library for a result; onActivityResult then rebuilds the category row.
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// start activity load more main sticker
				Intent intent = new Intent(EditNewPhotoActivity.this,
						ThemeLibrarySticker.class);
				startActivityForResult(intent, KEY_DOWNLOAD);
			}
		});

		// The scroll area starts 0.15 of the screen height from the left, which leaves room for
		// the more button (0.12 wide plus a small margin).
		FrameLayout layoutEffect = Util.createLayerLeft(this,
				(int) (heightScreen * 0.15), 0, witdhScreen
						- (int) (heightScreen * 0.15),
				(int) (heightScreen * 0.15));
		layoutMainSticker.addView(layoutEffect);

		loadingMainImage = new SpinKitView(this);
		FrameLayout.LayoutParams paramsLoading = new FrameLayout.LayoutParams(
				(int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		paramsLoading.gravity = Gravity.CENTER;
		loadingMainImage.setLayoutParams(paramsLoading);
		ThreeBounce threeBounce = new ThreeBounce();
		loadingMainImage.setIndeterminateDrawable(threeBounce);
		layoutEffect.addView(loadingMainImage);
		// The spinner shows until the first category button is added; addButtonStickerMain hides
		// it.
		loadingMainImage.setVisibility(View.VISIBLE);

		HorizontalScrollView scrollEffect = new HorizontalScrollView(this);
		scrollEffect.setHorizontalScrollBarEnabled(false);

		layoutEffectContain = new LinearLayout(this);
		android.widget.FrameLayout.LayoutParams paramsLayoutEffect = new LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		paramsLayoutEffect.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutEffectContain.setLayoutParams(paramsLayoutEffect);
		scrollEffect.addView(layoutEffectContain);
		layoutEffect.addView(scrollEffect);

		// initSubSticker adds its view into layoutSticker, so it has to run after layoutSticker is
		// created above.
		initSubSticker();

		loadMainSticker();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the library, whatever the result code, rebuilds the category row from
		// disk.
		if (requestCode == KEY_DOWNLOAD) {
			loadMainSticker();
		}
	}

	public void loadMainSticker() {
		// The row is cleared first so that a reload does not duplicate buttons.
		layoutEffectContain.removeAllViews();
		com.video.heartcameracreative.lib.Util.checkExitFile(AppUtil.getPath_Main_Sticker());
		String pathSticker = AppUtil.getPath_Main_Sticker();
		File stickerFolder = new File(pathSticker);
		// Creates only the last level of the folder if it is absent; listFiles returns null when
		// the path is not a readable directory, which the next check handles.
		stickerFolder.mkdir();
		File[] dirFiles = stickerFolder.listFiles();
		if (dirFiles != null && dirFiles.length > 0) {
			for (int i = 0; i < dirFiles.length; i++) {
				String name = dirFiles[i].getName();
				String style = dirFiles[i].getPath() + "/icon_style.png";
				// Only entries without a dot in their name that contain an icon_style.png are
				// treated as category folders. A folder whose data.txt cannot be read is skipped.
				if (!name.contains(".") && com.video.heartcameracreative.lib.Util.checkExitFile(style)) {
					String des = com.video.heartcameracreative.lib.Util.readFromFile(this,dirFiles[i].getPath() + "/data.txt");
					if (des != null) {
						ItemTypeSticker itemTypeSticker = new ItemTypeSticker(
								"icon_style.png", name, des);
						addButtonStickerMain(layoutEffectContain,itemTypeSticker);
					}
				}
			}
		}

		// Load others
		LoadMainSticker loadMainSticker = new LoadMainSticker(this,
				layoutEffectContain, true);
		loadMainSticker.execute();
	}

	public void initSubSticker() {
		// Occupies the same spot inside layoutSticker as the category view and starts hidden;
		// loadSubSticker and the back button switch between the two.
		layoutSubSticker = Util.createLayerBottom(this, 0,
				(int) (heightScreen * 0.0), witdhScreen,
				(int) (heightScreen * 0.15));
		FrameLayout colorBackground = Util.createFrameBottom(this, 0, 0,
				witdhScreen, (int) (heightScreen * 0.15));
		colorBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutSubSticker.addView(colorBackground);
		layoutSticker.addView(layoutSubSticker);
		layoutSubSticker.setVisibility(View.INVISIBLE);
		ImageView btnBack = Util.createImageViewLeft(this,
				(int) (witdhScreen * 0.02), 0,
				(int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
		btnBack.setBackgroundResource(R.drawable.icon_new_return);
		layoutSubSticker.addView(btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the category view without clearing the sub-sticker row;
				// loadSubSticker clears the row the next time it runs.
				layoutSubSticker.setVisibility(View.INVISIBLE);
				layoutMainSticker.setVisibility(View.VISIBLE);
			}
		});

		// Offset 0.14 of the screen height from the left, past the back button.
		FrameLayout layoutEffect = Util.createLayerLeft(this,
				(int) (heightScreen * 0.14), 0, witdhScreen
						- (int) (heightScreen * 0.14),
				(int) (heightScreen * 0.15));
		loadingSubImage = new SpinKitView(this);
		FrameLayout.LayoutParams paramsLoading = new FrameLayout.LayoutParams(
				(int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		paramsLoading.gravity = Gravity.CENTER;
		loadingSubImage.setLayoutParams(paramsLoading);
		ThreeBounce threeBounce = new ThreeBounce();
		loadingSubImage.setIndeterminateDrawable(threeBounce);
		layoutEffect.addView(loadingSubImage);
		// Hidden at first; loadSubSticker shows it, and the first addButtonSubMain call hides it
		// again.
		loadingSubImage.setVisibility(View.INVISIBLE);
		layoutSubSticker.addView(layoutEffect);

		HorizontalScrollView scrollEffect = new HorizontalScrollView(this);
		scrollEffect.setHorizontalScrollBarEnabled(false);

		layoutSubStickerContain = new LinearLayout(this);
		android.widget.FrameLayout.LayoutParams paramsLayoutEffect = new LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		paramsLayoutEffect.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutSubStickerContain.setLayoutParams(paramsLayoutEffect);
		scrollEffect.addView(layoutSubStickerContain);
		layoutEffect.addView(scrollEffect);
	}

	public void addButtonSubMain(LinearLayout view,final ItemSubSticker item) {
		loadingSubImage.setVisibility(View.INVISIBLE);
		// The cell sizes come from MenuActivity.heightScreen, not from this activity's
		// heightScreen: a 0.13 cell, a 0.12 frame and a 0.1 image.
		FrameLayout layout = Util.createLayerLin(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));
		FrameLayout background = Util.createFrameCenter(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.12),
				(int) (MenuActivity.heightScreen * 0.12));
		background.setBackgroundResource(R.drawable.icon_new_item);
		layout.addView(background);
		ImageView imageViewSticker = Util.createImageView(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.1),
				(int) (MenuActivity.heightScreen * 0.1));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (MenuActivity.heightScreen * 0.1),
				(int) (MenuActivity.heightScreen * 0.1));
		params.gravity = Gravity.CENTER;
		imageViewSticker.setLayoutParams(params);
		layout.addView(imageViewSticker);

		// Local path of this sticker image inside its type folder; the same path is checked again
		// on every tap.
		String pathSub = AppUtil.getPath_Sub_Sticker(item.type) + "/"+ item.icon;
		final ImageView imageDown;
		// When the file is missing, a small download badge is added and the icon is loaded from
		// the server URL; otherwise the local file is shown and there is no badge.
		if (!com.video.heartcameracreative.lib.Util.checkExitFile(pathSub)) {
			imageDown = Util.createImageViewBottomRight(this, 0, 0,(int) (MenuActivity.heightScreen * 0.02),(int) (MenuActivity.heightScreen * 0.02));
			imageDown.setBackgroundResource(R.drawable.icon_new_download);
			layout.addView(imageDown);
			String linkSub = AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon);
			Glide.with(this).load(linkSub).into(imageViewSticker);
		} else {
			Glide.with(this).load(pathSub).into(imageViewSticker);
			imageDown = null;
		}
		view.addView(layout);

		imageViewSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at tap time because an earlier tap may have downloaded the file
				// since this cell was built.
				final String pathCheckSub = AppUtil.getPath_Sub_Sticker(item.type)+ "/" + item.icon;
				if (com.video.heartcameracreative.lib.Util.checkExitFile(pathCheckSub)) {
					Bitmap bitmap = BitmapFactory.decodeFile(pathCheckSub);
					if (bitmap != null) {
						addStickerView(bitmap, null);
					}
				} else {
					AppUtil.createAllFolderIfNotExit();
					com.video.heartcameracreative.lib.Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(item.type));
					final ProgressDialog progress = new ProgressDialog(EditNewPhotoActivity.this);
					progress.setMessage("Downloading file. Please wait...");
					progress.setIndeterminate(false);
					progress.setMax(100);
					progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// The dialog is cancelable, so back dismisses it and the dismiss listener
					// below handles the cancel.
					progress.setCancelable(true);
					final DownloadSubSticker dthread = new DownloadSubSticker(
							EditNewPhotoActivity.this, imageDown, progress,
							AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon),
							item.type, item.icon);
					dthread.execute();
					progress.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissal before the download has finished counts as a cancel: the
							// task is stopped and whatever was written at the target path is
							// deleted.
							if (dthread.isFinish() == false) {
								Toast.makeText(EditNewPhotoActivity.this,
										"Download Canceled",Toast.LENGTH_SHORT).show();
								dthread.cancelDow();
								com.video.heartcameracreative.lib.Util.deleteDir(new File(pathCheckSub));
							}
						}
					});
				}
			}
		});
	}

	private void addStickerView(Bitmap bitmap, final InforEditTextView item) {
		// Stickers added from this screen carry no text item. Each StickerView fills the whole
		// sticker layer, and its listener keeps listItemSticker, the current selection and the
		// control panels in step.
		final StickerView stickerView = new StickerView(this, item, false);
		stickerView.setImageBitmap(bitmap);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				// Deleting removes the sticker from both the list and the layer, and hides the
				// controls that act on a selection.
				listItemSticker.remove(stickerView);
				layoutStickerDesign.removeView(stickerView);
				layoutDirection.setVisibility(View.INVISIBLE);
				layoutSeebar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// Selection moves from the old sticker to the tapped one. The alpha bar is synced
				// to that sticker's alpha, for example 0.55 gives progress 55. The controls are
				// shown only when the sticker is in listItemSticker.
				if (mCurrentEditTextView != null) {
					mCurrentEditTextView.setInEdit(false);
				}
				if (stickerView != null) {
					mCurrentView.setInEdit(false);
					mCurrentView = stickerView;
					mCurrentView.setInEdit(true);
					if (listItemSticker.contains(mCurrentView)) {
						float alpha = stickerView.getAlpha();
						seekAlphaSticker.setProgress((int) (alpha * 100));
						layoutSeebar.setVisibility(View.VISIBLE);

						layoutDirection.setVisibility(View.VISIBLE);
						layoutSticker.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onTop(StickerView stickerView) {
				// Moves the sticker to the end of the list and does nothing if it is already last.
				// For example, [A, B, C] with A gives [B, C, A].
				int position = listItemSticker.indexOf(stickerView);
				if (position == listItemSticker.size() - 1) {
					return;
				}
				StickerView stickerTemp = listItemSticker.remove(position);
				listItemSticker.add(listItemSticker.size(), stickerTemp);
			}

			@Override
			public void onEditText(StickerView stickerView) {
			}
		});
		// MATCH_PARENT makes each StickerView cover the whole design area.
		android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutStickerDesign.addView(stickerView, layoutParams);
		// The new sticker becomes the selection before it joins the list. The sticker panel then
		// closes and the direction panel opens so that the sticker can be placed right away.
		setCurrentEdit(stickerView);
		listItemSticker.add(stickerView);
		layoutSticker.setVisibility(View.INVISIBLE);
		layoutDirection.setVisibility(View.VISIBLE);
	}

	private void setCurrentEdit(StickerView stickerView) {
		// Clears the edit state of the previous sticker and of any text view, so only one item is
		// in edit mode at a time.
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
		layoutSeebar.setVisibility(View.VISIBLE);
	}

	public void loadSubSticker(String type) {
		// Switches the panel to the sub-sticker view with the spinner running and an empty row
		// before listing the folder of the given type.
		loadingSubImage.setVisibility(View.VISIBLE);
		layoutSubStickerContain.removeAllViews();
		layoutMainSticker.setVisibility(View.INVISIBLE);
		layoutSubSticker.setVisibility(View.VISIBLE);
		com.video.heartcameracreative.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(type));
		String pathSticker = AppUtil.getPath_Sub_Sticker(type);
		File stickerFolder = new File(pathSticker);
		stickerFolder.mkdir();
		File[] dirFiles = stickerFolder.listFiles();
		if (dirFiles != null && dirFiles.length > 0) {
			for (int i = 0; i < dirFiles.length; i++) {
				String name = dirFiles[i].getName();
				// Every PNG file in the type folder becomes a button except the category icon
				// icon_style.png.
				if (name.contains(".png") && !name.contains("icon_style")) {
					ItemSubSticker item = new ItemSubSticker(name, type);
					addButtonSubMain(layoutSubStickerContain, item);
				}
			}
		}

		// Download and add sub ...
		LoadSubSticker loadSubSticker = new LoadSubSticker(this,
				layoutSubStickerContain, type);
		loadSubSticker.execute();
	}

	public void addButtonStickerMain(LinearLayout view, final ItemTypeSticker item) {
		// A 0.13 by 0.15 cell holds a framed 0.08 icon with the category name below it. Sizes come
		// from MenuActivity.heightScreen.
		FrameLayout layout = Util.createLayerLin(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.15));
		FrameLayout layoutBack = Util.createLayerLinTop(this, 0,(int)(MenuActivity.heightScreen * 0.01),
				(int)(MenuActivity.heightScreen * 0.1),(int)(MenuActivity.heightScreen * 0.1));
		layoutBack.setBackgroundResource(R.drawable.icon_new_item);
		layout.addView(layoutBack);
		final ImageView imageViewSticker = Util.createImageView(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.08),
				(int) (MenuActivity.heightScreen * 0.08));
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				(int) (MenuActivity.heightScreen * 0.08),
				(int) (MenuActivity.heightScreen * 0.08));
		params1.gravity = Gravity.CENTER;
		imageViewSticker.setLayoutParams(params1);
		// Check exit
		String pathSubSticker = AppUtil.getPath_Sub_Sticker(item.type) + "/"+ item.icon;
		if (com.video.heartcameracreative.lib.Util.checkExitFile(pathSubSticker)) {
			Glide.with(this).load(new File(pathSubSticker)).into(imageViewSticker);
		} else {
			String linkSubSticker = AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon);
			Glide.with(this).load(linkSubSticker).into(imageViewSticker);
		}
		layoutBack.addView(imageViewSticker);
		// The first category button added hides the loading spinner.
		loadingMainImage.setVisibility(View.INVISIBLE);

		// Add name type 
		TextView textName = com.video.heartcameracreative.lib.Util.createTextViewBottom(this, 0, (int) (MenuActivity.heightScreen * 0.005),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textName.setText(item.name);
		textName.setTextColor(Color.parseColor("#717171"));
		layout.addView(textName);
		view.addView(layout);

		// Add handling when click 
		imageViewSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first tap the icon as currently drawn and the category name are saved
				// into the type folder as icon_style.png and data.txt, the same pair
				// loadMainSticker looks for in each folder it lists.
				String pathSticker = AppUtil.getPath_Sub_Sticker(item.type)+ "/" + "icon_style.png";
				if (!com.video.heartcameracreative.lib.Util.checkExitFile(pathSticker)) {
					com.video.heartcameracreative.lib.Util.savePhotoBitmapFullPaht(Util.getBitmapFromView(imageViewSticker),
							AppUtil.getPath_Sub_Sticker(item.type),"icon_style.png");
					String des = item.name;
					com.video.heartcameracreative.lib.Util.writeToFile(EditNewPhotoActivity.this,AppUtil.getPath_Sub_Sticker(item.type)+ "/data.txt", des);
				}
				// Show the stickers of this type
				loadSubSticker(item.type);
				// Recorded after the row is filled with this type's stickers.
				currentTypeSub = item.type;
			}
		});
	}

	public void initFilter() {
		// The filter panel is 0.23 of the screen height and sits above the bottom bar. The
		// strength seek bar is at its top and a 0.15 tall scrolling row of buttons is at its
		// bottom.
		layoutFilter = Util.createLayerBottom(this, 0,
				(int) (heightScreen * 0.09), witdhScreen,
				(int) (heightScreen * 0.23));
		FrameLayout colorBackground = Util.createFrameBottom(this, 0, 0,
				witdhScreen, (int) (heightScreen * 0.23));
		colorBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutFilter.addView(colorBackground);
		layoutRoot.addView(layoutFilter);

		HorizontalScrollView scrollFilter = new HorizontalScrollView(this);
		scrollFilter.setHorizontalScrollBarEnabled(false);

		layoutFilterContain = new LinearLayout(this);
		FrameLayout.LayoutParams paramsLayoutFilter = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		paramsLayoutFilter.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Relies on heightDesign having been set by the Glide callback before this method runs.
		paramsLayoutFilter.bottomMargin = (int) (heightDesign * 0.02);
		layoutFilterContain.setLayoutParams(paramsLayoutFilter);
		scrollFilter.addView(layoutFilterContain);
		layoutFilter.addView(scrollFilter);
		// The row begins with the none button, then the filter-type buttons, then the bokeh
		// images.
		addButtonFilter(layoutFilterContain, 0);

		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.STRECHT));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.OIL1));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.CARTOON1));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.CONTRAST));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.GRAYSCALE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.HUE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_1977));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_AMARO));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_BRANNAN));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_INKWELL));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_LORDKELVIN));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_RISE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_SIERRA));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.I_VALENCIA));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.MONOCHROME));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.PIXELATION));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.POSTERIZE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.SATURATION));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.SEPIA));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.SHARPEN));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.TONE_CURVE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.VIGNETTE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.WHITE_BALANCE));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.BLEND_ADD));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.BLEND_ALPHA));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.BLEND_COLOR));
		layoutFilterContain.addView(createButton(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15),
				GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));

		// Adds bokeh images boke1.jpg through boke25.jpg from the assets folder, in order.
		for (int i = 1; i <= 25; i++) {
			addButtonFilterAsset(layoutFilterContain, "boke/boke" + i + ".jpg");
		}

		seekBarSize = new SeekBar(this);
		FrameLayout.LayoutParams paramsSeekBar = new FrameLayout.LayoutParams(
				(int) (witdhScreen * 0.8), LayoutParams.WRAP_CONTENT);
		paramsSeekBar.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		paramsSeekBar.topMargin = (int) (heightScreen * 0.01);
		seekBarSize.setLayoutParams(paramsSeekBar);
		// Range 0 to 255, starting at 100.
		seekBarSize.setMax(255);
		seekBarSize.setProgress(100);
		seekBarSize.setMinimumHeight(50);
		layoutFilter.addView(seekBarSize);
		seekBarSize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBa,
							int progressValue, boolean fromUser) {
						// One bar drives both the bokeh alpha and the filter strength. For
						// example, progress 128 gives alpha about 0.5, and the same 128 goes to
						// the adjuster. Choosing a filter clears the bokeh image, so usually only
						// one of the two has a visible effect.
						layoutBoke.setAlpha(progressValue / 255.0f);

						// After a bokeh or none tap the adjuster wraps the pass-through filter; it
						// is null only before any filter has been set.
						if (mFilterAdjuster != null) {
							mFilterAdjuster.adjust(progressValue);
							mGPUImageView.requestRender();
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	/**
	 * Builds one filter tile. NONE shows a smaller text icon at 55%; every other type shows its
	 * preview from assets/icon_effect, named by the type's string form with ".jpeg" appended, at
	 * 90% of the tile.
	 */
	public FrameLayout createButton(Context context, int index, int value, int width, int height, final GPUImageFilterTools.FilterType type) {
		FrameLayout layout = new FrameLayout(context);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);
		params.leftMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.CENTER;
		layout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		layout.setLayoutParams(params);
		if (type != GPUImageFilterTools.FilterType.NONE) {
			ImageView imageView = new ImageView(this);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					(int) (width * 0.9), (int) (height * 0.9));
			params1.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params1);
			Glide.with(this).load(Uri.parse("file:///android_asset/icon_effect/"+ type + ".jpeg")).into(imageView);
			layout.addView(imageView);
		} else {
			ImageView imageView = new ImageView(this);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					(int) (width * 0.55), (int) (height * 0.55));
			params1.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params1);
			Glide.with(this).load(Uri.parse("file:///android_asset/icon_effect/"+ "icon_normal_text.png")).into(imageView);
			layout.addView(imageView);
		}

		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// STRECHT and OIL1 hide the strength bar; every other type shows it.
				if (type == GPUImageFilterTools.FilterType.STRECHT
						|| type == GPUImageFilterTools.FilterType.OIL1) {
					seekBarSize.setVisibility(View.INVISIBLE);
				} else {
					seekBarSize.setVisibility(View.VISIBLE);
				}

				// The filter is rebuilt only when the type differs from the last one. Tapping
				// SEPIA twice applies it once; tapping a bokeh and then SEPIA applies it again,
				// because the bokeh cleared currentFilterType.
				if (type != currentFilterType) {
					layoutBoke.setImageBitmap(null);
					currentFilterType = type;
					 ApplyEffect task = new ApplyEffect(currentFilterType);
					 task.execute();
				}
			}
		});
		return layout;
	}

	private void switchFilterTo(final GPUImageFilter filter) {
		// Replaces the filter only when none is set yet or when the new one is a different class.
		// Going from a sepia filter to the plain GPUImageFilter swaps it, while two plain
		// GPUImageFilter instances in a row keep the first one and its adjuster.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new FilterAdjuster(mFilter);
		}
	}

	/**
	 * Builds one bokeh tile. Tapping it resets the GPU side to the pass-through filter and places
	 * the image as an overlay above the photo and stickers.
	 */
	public void addButtonFilterAsset(LinearLayout viewGroup, final String assetPath) {
		FrameLayout layout = Util.createLayer(this, 0, 0,
				(int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
		ImageView imageView = Util.createImageView(this, 0, 0,(int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		Glide.with(this).load(Uri.parse("file:///android_asset/" + assetPath)).into(imageView);
		layout.addView(imageView);
		viewGroup.addView(layout);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final GPUImageFilter filter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
				switchFilterTo(filter);
				// Clearing currentFilterType means the next tap on any filter button counts as a change and
				// applies it again, even if it is the same type as before.
				currentFilterType = null;

				// The path is tried as a file first and read from the app's assets when decoding
				// yields null.
				Bitmap bitmap = BitmapFactory.decodeFile(assetPath);
				if (bitmap == null) {
					bitmap = Util.getBitmapFromAsset(EditNewPhotoActivity.this,assetPath);
				}
				layoutBoke.setScaleType(ScaleType.CENTER_CROP);
				layoutBoke.setImageBitmap(bitmap);
				// The overlay always starts at 0.3 alpha, whatever position the strength bar is
				// in; moving the bar then sets the alpha from its progress.
				layoutBoke.setAlpha(0.3f);
				seekBarSize.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Returns a width x height copy of source that keeps pixels only where the mask has alpha. The
	 * source is read from a file or, failing that, from assets; the mask is read from a file only.
	 * The mask is recycled here, and the caller owns the result.
	 */
	public Bitmap setClipMask(String mask, String source, int width, int height) {
		Bitmap sourceBitmap = BitmapFactory.decodeFile(source);
		if (sourceBitmap == null) {
			sourceBitmap = Util.getBitmapFromAsset(EditNewPhotoActivity.this,source);
		}
		Bitmap maskBitmap = BitmapFactory.decodeFile(mask);
		Bitmap result;
		// A Canvas needs a mutable bitmap, so an immutable source is copied to ARGB_8888 and the
		// original is recycled.
		if (sourceBitmap.isMutable()) {
			result = sourceBitmap;
		} else {
			result = sourceBitmap.copy(Config.ARGB_8888, true);
			sourceBitmap.recycle();
		}
		// Both bitmaps are scaled to the same size so that the mask lines up pixel for pixel with
		// the source.
		result = Bitmap.createScaledBitmap(result, width, height, true);
		result.setHasAlpha(true);

		Canvas canvas = new Canvas(result);
		maskBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, true);
		// Keep the source only where the mask is opaque
		Paint paint1 = new Paint();
		// DST_IN multiplies each source pixel's alpha by the mask's alpha at that point. For
		// example, a mask alpha of 128 leaves the pixel at about half its alpha, and a mask alpha
		// of 0 clears it.
		paint1.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		canvas.drawBitmap(maskBitmap, 0, 0, paint1);
		maskBitmap.recycle();
		return result;
	}

	/**
	 * Builds the reset tile: a black 0.13 square at 0.6 alpha behind a 0.1 icon.
	 */
	public void addButtonFilter(LinearLayout viewGroup, final int iconRes) {
		FrameLayout layout = Util.createLayer(this, 0, 0,(int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
		FrameLayout colorBack = Util.createFrameCenter(this, 0, 0,(int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		colorBack.setBackgroundColor(Color.BLACK);
		colorBack.setAlpha(0.6f);
		layout.addView(colorBack);
		Button imageView = Util.createImageViewButton(this, 0, 0,(int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		// An iconRes of 0 selects the default "none" icon; any other value is used as a drawable
		// resource id.
		if (iconRes == 0) {
			imageView.setBackgroundResource(R.drawable.icon_new_none);
		} else
			imageView.setBackgroundResource(iconRes);
		layout.addView(imageView);
		viewGroup.addView(layout);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets everything: no last filter type, no bokeh image and the pass-through
				// filter. The filter is replaced only when the current one is a different class.
				currentFilterType = null;
				layoutBoke.setImageBitmap(null);
				final GPUImageFilter filter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
				switchFilterTo(filter);
			}
		});
	}

	/**
	 * Writes a JPEG at quality 100 to the output folder, using the picked file's name with every
	 * "basic" removed behind a time stamp, so a picked photo from that folder is not written over.
	 * The bitmap is recycled on success. Returns "" on failure, which makes onPostExecute skip the
	 * follow-up steps.
	 */
	public String savePhoto(Bitmap bitmap) {
		// Runs on SaveThread's background thread.
		AppUtil.createAllFolderIfNotExit();
		File file = new File(linkPhotoSelect);
		String nameFile = file.getName();
		// For example, a picked "basic_cat.jpg" is written as "_cat.jpg" in the output folder.
		nameFile = nameFile.replace("basic", "");
		File linkSave = new File(AppUtil.getPaht_Out_Collage(nameFile));
		try (FileOutputStream fileOutputStream = new FileOutputStream(linkSave)) {
			bitmap.compress(CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			// The new file is announced to the media scanner before the bitmap is released.
			scanPhoto(linkSave.toString());
			// The bitmap is the snapshot made by the save button and is not used after this point.
			com.video.heartcameracreative.lib.Util.recyleBitmap(bitmap);
			return linkSave.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String fromInt(int value) {
		return String.valueOf(value);
	}

	public void scanPhoto(String imageFileName) {
		// From KitKat on, a single-file scan request is sent. Earlier versions broadcast
		// ACTION_MEDIA_MOUNTED for the whole external storage, which apps are not allowed to send
		// from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(imageFileName));
			intent.setData(contentUri);
			this.sendBroadcast(intent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Writes the snapshot off the main thread behind a non-cancelable progress dialog, then opens
	 * SaveActivity on the result.
	 */
	public class SaveThread extends AsyncTask<Void, Void, Void> {
		Bitmap bitmap;
		private String linkSave = "";
		private boolean share;

		public ProgressDialog showLoading;

		public SaveThread(Bitmap bitmap, boolean share) {
			this.bitmap = bitmap;
			this.share = share;
		}

		/**
		 * Reuses the dialog while the field still holds one; onPostExecute clears the field, so
		 * the next run builds a new dialog.
		 */
		public void showDiaglog() {
			if (showLoading == null) {
				showLoading = new ProgressDialog(EditNewPhotoActivity.this);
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
			// savePhoto returns an empty string on failure, which stops onPostExecute from showing
			// the GPU view and opening SaveActivity.
			linkSave = savePhoto(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Exceptions from dismissing are swallowed, and the field is cleared in every case.
			try {
				if (showLoading != null && showLoading.isShowing() == true) {
					showLoading.dismiss();
				}
			} catch (Exception e) {
			} finally {
				showLoading = null;
			}
			// On success the GPU view returns, and the written file is copied under a time-stamped
			// name ending in "edit_photo.jpg". The first file is deleted and SaveActivity receives
			// the copy's full path as "linksave".
			if (linkSave != null && !linkSave.isEmpty()) {
				mGPUImageView.setVisibility(View.VISIBLE);
				mGPUImageView.invalidate();
				String namePhoto = com.video.heartcameracreative.lib.Util.createNameTime()+ "edit_photo.jpg";
				com.video.heartcameracreative.lib.Util.copyFile(linkSave,AppUtil.getPaht_Out_Collage(), namePhoto);
				com.video.heartcameracreative.lib.Util.deleteDir(new File(linkSave));
				Intent intent = new Intent(EditNewPhotoActivity.this,SaveActivity.class);
				intent.putExtra("linksave", AppUtil.getPaht_Out_Collage()+ "/" + namePhoto);
				startActivity(intent);
			}
		}
	}

	/**
	 * Process type eff
	 */
	public class ApplyEffect extends AsyncTask<Void, Void, Void> {
		/**
		 * Builds and applies the GPU filter for one FilterType with a preset strength while a
		 * loading dialog is shown.
		 */
		GPUImageFilterTools.FilterType type;

		public ApplyEffect(GPUImageFilterTools.FilterType type) {
			this.type = type;
			// The loading dialog is shown when the task is constructed, which happens in the
			// filter tile's click handler.
			DialogLoading.getNewIntast(EditNewPhotoActivity.this,"Processing..", false).show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Waits 500 ms before building the filter. An exception anywhere in this block is
				// swallowed, and onPostExecute still closes the dialog and re-renders.
				Thread.sleep(500);
				GPUImageFilter filter;
				if (type == GPUImageFilterTools.FilterType.NONE) {
					filter = new GPUImageFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
				} else
					filter = GPUImageFilterTools.createFilterForType(EditNewPhotoActivity.this, type);
				// Since switchFilterTo keeps a filter of the same class, mFilterAdjuster may still
				// be the one from the earlier filter, and the preset below is then applied to that
				// filter.
				switchFilterTo(filter);
				// Presets by type: CARTOON1 10, CARTOON2 40, CARTOON3 and BRIGHTNESS 80, CARTOON4
				// 100, WHITE_BALANCE 30, VIGNETTE 0, and BLEND_DISSOLVE and EXPOSURE 50. Every
				// other type, for example SEPIA, gets 80.
				if (type == GPUImageFilterTools.FilterType.CARTOON1) {
					mFilterAdjuster.adjust(10);
				} else if (type == GPUImageFilterTools.FilterType.CARTOON2) {
					mFilterAdjuster.adjust(40);
				} else if (type == GPUImageFilterTools.FilterType.CARTOON3) {
					mFilterAdjuster.adjust(80);
				} else if (type == GPUImageFilterTools.FilterType.CARTOON4) {
					mFilterAdjuster.adjust(100);
				} else if (type == GPUImageFilterTools.FilterType.BRIGHTNESS) {
					mFilterAdjuster.adjust(80);
				} else if (type == GPUImageFilterTools.FilterType.WHITE_BALANCE) {
					mFilterAdjuster.adjust(30);
				} else if (type == GPUImageFilterTools.FilterType.VIGNETTE) {
					mFilterAdjuster.adjust(0);
				} else if (type == GPUImageFilterTools.FilterType.BLEND_DISSOLVE) {
					mFilterAdjuster.adjust(50);
				} else if (type == GPUImageFilterTools.FilterType.EXPOSURE) {
					mFilterAdjuster.adjust(50);
				} else {
					mFilterAdjuster.adjust(80);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread after the filter swap, closing the dialog and asking the GPU
			// view to redraw with the new filter.
			DialogLoading.dimissedDialog();
			mGPUImageView.requestRender();
		}
	}

}
