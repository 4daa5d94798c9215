package com.video.heartcameracreative.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.heartcameracreative.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared helpers: views placed in code, file and folder work, bitmaps, assets.
 * Every create* helper takes (context, x, y, w, h): the view gets LayoutParams(w, h) with the
 * gravity its name says, and x/y are the margins from that edge (offsets from the centre for a
 * centred axis).
 */
public class Util {

	private static long lastNameTime;

	// ---------- layout ----------

	/**
	 * Gives view FrameLayout.LayoutParams(w, h) with the given gravity; x is the right margin for a
	 * right gravity, else the left margin; y is the bottom margin for a bottom gravity, else the top one.
	 */
	protected static <T extends View> T place(T view, int x, int y, int w, int h, int gravity) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, gravity);
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
			params.rightMargin = x;
		} else {
			params.leftMargin = x;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			params.bottomMargin = y;
		} else {
			params.topMargin = y;
		}
		view.setLayoutParams(params);
		return view;
	}

	public static FrameLayout createLayer(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
	}

	public static FrameLayout createLayerCenter(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.CENTER);
	}

	public static FrameLayout createLayerTop(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createLayerBottom(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/** For a cell added to a LinearLayout row: LinearLayout.LayoutParams(w, h), margins left x, top y. */
	public static FrameLayout createLayerLin(Context c, int x, int y, int w, int h) {
		FrameLayout layout = new FrameLayout(c);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		layout.setLayoutParams(params);
		return layout;
	}

	/** A horizontal LinearLayout at the bottom of its parent (a HorizontalScrollView). */
	public static LinearLayout createLayerLineroButton(Context c, int x, int y, int w, int h) {
		LinearLayout layout = new LinearLayout(c);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return place(layout, x, y, w, h, Gravity.BOTTOM);
	}

	public static FrameLayout createFrameTop(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static FrameLayout createFrameRight(Context c, int x, int y, int w, int h) {
		return place(new FrameLayout(c), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageView(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.CENTER);
	}

	public static ImageView createImageViewLeft(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageViewLeftCenter(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static ImageView createImageViewLeftTOP(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.LEFT | Gravity.TOP);
	}

	public static ImageView createImageViewRightTop(Context c, int x, int y, int w, int h) {
		return place(new ImageView(c), x, y, w, h, Gravity.RIGHT | Gravity.TOP);
	}

	public static Button createImageViewButton(Context c, int x, int y, int w, int h) {
		return place(new Button(c), x, y, w, h, Gravity.CENTER);
	}

	public static TextView createTextView(Context c, int x, int y, int w, int h) {
		return place(new TextView(c), x, y, w, h, Gravity.TOP | Gravity.LEFT);
	}

	public static TextView createTextViewBottom(Context c, int x, int y, int w, int h) {
		return place(new TextView(c), x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static TextView createTextViewCENTERLEFT(Context c, int x, int y, int w, int h) {
		return place(new TextView(c), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public static TextView createTextViewCenter(Context c, int x, int y, int w, int h) {
		return place(new TextView(c), x, y, w, h, Gravity.CENTER);
	}

	public static TextView createTextViewCentral(Context c, int x, int y, int w, int h) {
		return place(new TextView(c), x, y, w, h, Gravity.CENTER);
	}

	public static TextureView createVideoTexture(Context c, int x, int y, int w, int h) {
		return place(new TextureView(c), x, y, w, h, Gravity.CENTER);
	}

	/**
	 * The title bar of the result and library screens, added to root: 7% of the height, the back
	 * button at the left (it lights up while pressed, then runs back) and the title in the middle.
	 */
	public static void createTitleBar(Context c, FrameLayout root, int width, int height, String title, final Runnable back) {
		FrameLayout layoutTitle = createLayerTop(c, 0, 0, width, (int) (height * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#e4e4e4"));
		root.addView(layoutTitle);
		final ImageView imageBack = createImageViewLeft(c, (int) (width * 0.03), 0, (int) (height * 0.06), (int) (height * 0.06));
		imageBack.setBackgroundResource(R.drawable.back_change);
		layoutTitle.addView(imageBack);
		TextView tvTitle = createTextViewCenter(c, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tvTitle.setTextColor(Color.parseColor("#3b393a"));
		tvTitle.setText(title);
		layoutTitle.addView(tvTitle);
		imageBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageBack.setBackgroundColor(Color.parseColor("#e6f131"));
				break;
				case MotionEvent.ACTION_UP:
					imageBack.setBackgroundResource(R.drawable.back_change);
					back.run();
				break;
				}
				return true;
			}
		});
	}

	/**
	 * The share bar at the bottom of a result screen, added to root: 10% of the height with "Share"
	 * in the middle; a tap offers the file at path, of the given type, to other apps.
	 */
	public static void createShareBar(final Activity a, FrameLayout root, int width, int height, final String path, final String type, final String chooserTitle) {
		FrameLayout layoutBottom = createLayerBottom(a, 0, 0, width, (int) (height * 0.1));
		layoutBottom.setBackgroundColor(Color.parseColor("#4c9fdb"));
		root.addView(layoutBottom);
		TextView btnShare = createTextViewCentral(a, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		btnShare.setText("Share");
		btnShare.setTextAppearance(a, android.R.style.TextAppearance_Large);
		btnShare.setTextColor(Color.parseColor("#ffffff"));
		layoutBottom.addView(btnShare);
		layoutBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType(type);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				a.startActivity(Intent.createChooser(share, chooserTitle));
			}
		});
	}

	// ---------- files ----------

	/** True when a file or folder exists at path; false for null. */
	public static boolean checkExitFile(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean createDirIfNotExists(String path) {
		return createDirIfNotExistsFullPaht(path);
	}

	public static boolean createDirIfNotExistsFullPaht(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/** Deletes a file, or a folder with everything in it and the folder itself. */
	public static boolean deleteDir(File f) {
		if (f == null) {
			return false;
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return f.delete();
	}

	/** Copies srcPath to dstDir/dstName, creating dstDir. */
	public static void copyFile(String srcPath, String dstDir, String dstName) {
		new File(dstDir).mkdirs();
		try {
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(new File(dstDir, dstName));
			copy(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/** Extracts every entry of zipPath under destDir, creating the folders on the way. */
	public static void unzip(String zipPath, String destDir) throws IOException {
		String root = new File(destDir).getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			File out = new File(destDir, entry.getName());
			if (!out.getCanonicalPath().startsWith(root)) {
				continue;
			}
			if (entry.isDirectory()) {
				out.mkdirs();
			} else {
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				copy(zip, os);
				os.close();
			}
		}
		zip.close();
	}

	/** Copies the contents of assets/assetDir into destDir, sub-folders included. */
	public static void doCopyAssets(Context c, AssetManager am, String assetDir, String destDir) throws IOException {
		new File(destDir).mkdirs();
		for (String name : am.list(assetDir)) {
			String assetPath = assetDir + "/" + name;
			String[] children = am.list(assetPath);
			if (children != null && children.length > 0) {
				doCopyAssets(c, am, assetPath, destDir + "/" + name);
			} else {
				InputStream in = am.open(assetPath);
				File dst = new File(destDir, name);
				dst.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dst);
				copy(in, out);
				in.close();
				out.close();
			}
		}
	}

	public static boolean assetExists(Context c, String assetPath) {
		try {
			c.getAssets().open(assetPath).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Whole text of the file at path, null when it cannot be read. */
	public static String readFromFile(Context c, String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Replaces the file at path with data. */
	public static void writeToFile(Context c, String path, String data) {
		try {
			OutputStream out = new FileOutputStream(path);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A time stamp for file names (no space, no '/'), different on every call. */
	public static synchronized String createNameTime() {
		long now = System.currentTimeMillis();
		if (now <= lastNameTime) {
			now = lastNameTime + 1;
		}
		lastNameTime = now;
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
	}

	/** File path of a picked Uri: the path of a file:// Uri, else the MediaStore DATA column. */
	public static String getPathFromUri(Context c, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** Duration of a video in ms, 0 when it cannot be read. */
	public static long getDurationVideo(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	// ---------- bitmaps ----------

	/** Decodes a picture file, down-sampled by powers of two while it stays at least maxWidth wide. */
	public static Bitmap getBitmapGallery(String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int sample = 1;
		while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The centred square of src, null on failure. */
	public static Bitmap cropBitmapCenter(Bitmap src) {
		try {
			int side = Math.min(src.getWidth(), src.getHeight());
			return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		} catch (Exception e) {
			return null;
		}
	}

	/** bm scaled to newWidth x newHeight, null on failure. */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		try {
			return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		} catch (Exception e) {
			return null;
		}
	}

	public static void recyleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	public static Bitmap readSdCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapFromAsset(Context c, String assetPath) {
		try {
			InputStream in = c.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** The view drawn into a bitmap of its size, on white when it has no background. */
	public static Bitmap getBitmapFromView(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (v.getBackground() == null) {
			canvas.drawColor(Color.WHITE);
		}
		v.draw(canvas);
		return bitmap;
	}

	/** The view drawn into a transparent bitmap of its size; null when it has no size. */
	public static Bitmap getBitmapFromViewTranparen(View v) {
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void savePhotoBitmap(Bitmap b, String dir, String name) {
		savePhotoBitmapFullPaht(b, dir, name);
	}

	/** Writes b to dir/name (PNG for a .png name, else JPEG), creating dir; false when it can't. */
	public static boolean savePhotoBitmapFullPaht(Bitmap b, String dir, String name) {
		new File(dir).mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, name));
			if (name.toLowerCase(Locale.US).endsWith(".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
