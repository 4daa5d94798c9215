/*
 * Fetches the main sticker-set catalogue over HTTP on a background thread, then adds one button to
 * a given row for each set whose icon is not on disk yet. doInBackground rebuilds the static
 * adsList from the JSON reply. onPostExecute runs on the UI thread, reads that list and passes
 * each entry to EditNewPhotoActivity.addButtonStickerMain as an ItemTypeSticker. The constructor
 * stores the URL in a static field, so the task must be constructed before execute.
 */
package com.video.heartcameracreative;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMainSticker extends AsyncTask<String, String, String> {

	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;

	/**
	 * Static, so every new task overwrites it with the value from AppUtil.
	 */
	private static String url_all_products;
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_main_sticker";
	public static final String tag_TYPE = "type";
	public static final String TAG_PID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_ICON = "icon";
	/**
	 * Static and shared by all instances; each run replaces it at the start of doInBackground.
	 */
	public static ArrayList<HashMap<String, String>> adsList;

	EditNewPhotoActivity parentActivity;
	LinearLayout lv;
	/**
	 * When false, the list is still filled but no buttons are built.
	 */
	boolean show;

	public LoadMainSticker(EditNewPhotoActivity parentActivity, LinearLayout lv, boolean show) {
		this.parentActivity = parentActivity;
		this.lv = lv;
		this.show = show;
		url_all_products = AppUtil.getURL_SEVER_MAIN_STICKER_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strings) {
		// A fresh list on each run means a failed request leaves it empty rather than holding the
		// last run's entries, so onPostExecute does nothing.
		adsList = new ArrayList<HashMap<String, String>>();
		ArrayList<NameValuePair> params = new ArrayList<>();

		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
		if (json == null) {
			return "";
		}
		Log.d("All Products: ", json.toString());

		try {
			int success = json.getInt(TAG_SUCCESS);

			// Any success value other than 1 leaves the list empty.
			if (success == 1) {
				table_ads = json.getJSONArray(TAG_TABLE_ADS);

				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject c = table_ads.getJSONObject(i);

					// getString throws JSONException on a missing key; the catch sits outside the
					// loop, so that row ends the loop but earlier entries are kept.
					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String emojitype = c.getString(tag_TYPE);
					String name = c.getString(TAG_NAME);

					// only list sticker sets that are not downloaded yet
					String path = AppUtil.getPath_Main_Sticker() + "/" + emojitype + "/icon_style.png";
					if (!Util.checkExitFile(path)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(tag_TYPE, "" + emojitype);
						map.put(TAG_NAME, "" + name);
						adsList.add(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String file_url) {
		try {
			if (adsList.size() == 0) {
				return;
			}
			if (show) {
				if (adsList.size() == 0) {
					return;
				}


				// The row is made visible only when at least one button will be added.
				lv.setVisibility(View.VISIBLE);
				for (int i = 0; i<adsList.size(); i++) {
					parentActivity.addButtonStickerMain(lv, new ItemTypeSticker(adsList.get(i).get(TAG_ICON),
																		adsList.get(i).get(tag_TYPE),
																		adsList.get(i).get(TAG_NAME)));
				}
			}
		} catch (Exception ex) {
		}

	}
}
