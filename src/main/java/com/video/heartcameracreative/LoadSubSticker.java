/*
 * Fetches the sub-sticker catalogue over HTTP in the background and, on the UI thread, adds one
 * button to a given row for each sticker of the requested type whose icon file is missing locally.
 * doInBackground refills the static adsList from the JSON reply. onPostExecute hands each entry to
 * EditNewPhotoActivity.addButtonSubMain as an ItemSubSticker. The request sends no parameters, so
 * the rows are filtered by typesub here.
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

public class LoadSubSticker extends AsyncTask<String, String, String> {

	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_sub_sticker";
	public static final String tag_TYPE = "type";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	/**
	 * Static and shared by all instances; replaced at the start of each run.
	 */
	public static ArrayList<HashMap<String, String>> adsList;


	EditNewPhotoActivity parentActivity;
	LinearLayout lv;
	/**
	 * Compared with equals, so it must match the server's type field exactly, including case.
	 */
	String  typesub;

	public LoadSubSticker(EditNewPhotoActivity parentActivity, LinearLayout lv, String typesub) {
		this.parentActivity = parentActivity;
		this.lv = lv;
		this.typesub = typesub;
		url_all_products = AppUtil.getURL_SEVER_SUB_STICKER_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strings) {
		adsList = new ArrayList<HashMap<String, String>>();
		ArrayList<NameValuePair> params = new ArrayList<>();

		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
		// With no response the list stays empty, so onPostExecute adds nothing.
		if (json == null) {
			return "";
		}
		Log.d("All Products: ", json.toString());

		try {
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				table_ads = json.getJSONArray(TAG_TABLE_ADS);

				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject c = table_ads.getJSONObject(i);

					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String emojitype = c.getString(tag_TYPE);

					// only list stickers of the requested type that are not downloaded yet
					String path = AppUtil.getPath_Sub_Sticker(emojitype) + "/" + icon;
					if (emojitype.equals(typesub)) {
						if (!Util.checkExitFile(path)) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_PID, id);
							map.put(TAG_ICON, icon);
							map.put(tag_TYPE, "" + emojitype);
							adsList.add(map);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed row stops the loop, but rows added before it are still shown.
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

			if (adsList.size() == 0) {
				return;
			}
			// The row is shown only once there is at least one button to add.
			lv.setVisibility(View.VISIBLE);

			for (int i = 0; i<adsList.size(); i++) {
				parentActivity.addButtonSubMain(lv, new ItemSubSticker(adsList.get(i).get(TAG_ICON), adsList.get(i).get(tag_TYPE)));
			}

		}catch (Exception ex){

		}
	}
}
