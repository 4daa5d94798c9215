/*
 * Host-side stand-in for the device's media provider (MediaStore, authority "media"), which
 * Robolectric lacks: it answers queries on its images table (content://media/.../images/...) from
 * the image files on storage, as the media scanner would have indexed them. It walks
 * Environment.getExternalStorageDirectory() for .jpg/.jpeg/.png files (skipping hidden folders and
 * folders holding .nomedia) and answers each query with a MatrixCursor of the columns asked for
 * (_id, _data, _display_name, bucket_id, bucket_display_name, date_added; others null), oldest
 * first. It honours an id at the end of the URI and a selection "column = ?" (the value taken from
 * the selection args). A row's Uri opens its file read-only, as the media provider hands a picked
 * photo to an app. Installed by HostApplication.onCreate.
 */
package com.video.heartcameracreative.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostMediaStore extends ContentProvider {

	private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.getPathSegments().contains("images")) {
			return null; // only the images table is stood in for (the app queries no other)
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		walk(Environment.getExternalStorageDirectory(), rows);
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			long id = ContentUris.parseId(uri);
			rows.removeIf(row -> !row.get(MediaStore.Images.Media._ID).equals(id));
		}
		if (selection != null) {
			Matcher m = TERM.matcher(selection);
			if (!m.matches() || selectionArgs == null || selectionArgs.length != 1) {
				throw new IllegalArgumentException("selection not understood here: " + selection);
			}
			rows.removeIf(row -> !String.valueOf(row.get(m.group(1))).equals(selectionArgs[0]));
		}
		// the app's one order (DATE_ADDED, or none), then by path
		rows.sort(Comparator.comparing((Map<String, Object> row) -> (Long) row.get(MediaStore.Images.Media.DATE_ADDED))
				.thenComparing(row -> (String) row.get(MediaStore.Images.Media.DATA)));
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static void walk(File dir, List<Map<String, Object>> rows) {
		File[] files = dir.listFiles();
		if (files == null || new File(dir, ".nomedia").exists()) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				walk(f, rows);
				continue;
			}
			String lower = name.toLowerCase(Locale.ROOT);
			if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png")) {
				continue;
			}
			String path = f.getAbsolutePath();
			Map<String, Object> row = new HashMap<>();
			row.put(MediaStore.Images.Media._ID, (long) (path.hashCode() & 0x7fffffff));
			row.put(MediaStore.Images.Media.DATA, path);
			row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			row.put(MediaStore.Images.Media.BUCKET_ID, (long) dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
			row.put(MediaStore.Images.Media.DATE_ADDED, f.lastModified() / 1000);
			rows.add(row);
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor row = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			if (row == null || !row.moveToFirst()) {
				throw new FileNotFoundException("no such media: " + uri);
			}
			return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
