package com.video.heartcameracreative.ladyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.video.heartcameracreative.lib.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy thumbnail loader. A source is an http URL (downloaded once to the cache folder), a file
 * path, or else a path inside the assets. Decoding runs off the main thread; a memory cache keyed
 * by the source keeps the results.
 */
public class ImageLoader {

	private final Context context;
	private final File cacheDir;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The source each ImageView was last asked to show (views are recycled by the adapters). */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// one pool for every loader, so a screen's loader leaves no threads behind
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
		cacheDir = new File(this.context.getCacheDir(), "imageloader");
	}

	public void DisplayImage(final String src, final ImageView iv, final int requiredSize) {
		imageViews.put(iv, src);
		Bitmap cached = memoryCache.get(src);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		iv.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(src, requiredSize);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(src, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (src.equals(imageViews.get(iv))) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private Bitmap load(String src, int requiredSize) {
		try {
			InputStream in;
			if (src.startsWith("http")) {
				File file = new File(cacheDir, String.valueOf(src.hashCode()));
				if (!file.exists()) {
					cacheDir.mkdirs();
					File part = new File(cacheDir, file.getName() + ".part");
					InputStream download = new URL(src).openStream();
					OutputStream out = new FileOutputStream(part);
					Util.copy(download, out);
					download.close();
					out.close();
					part.renameTo(file);
				}
				in = new FileInputStream(file);
			} else if (new File(src).exists()) {
				in = new FileInputStream(src);
			} else {
				in = context.getAssets().open(src);
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			Util.copy(in, data);
			in.close();
			return decode(data.toByteArray(), requiredSize);
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes down-sampled by powers of two while both sides stay at least requiredSize. */
	private static Bitmap decode(byte[] data, int requiredSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (requiredSize > 0 && options.outWidth / (sample * 2) >= requiredSize && options.outHeight / (sample * 2) >= requiredSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
