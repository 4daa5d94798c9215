/*
 * Requests the sticker-group table from AppUtil.getURL_SEVER_GROUP_STICKER_PHP in the background
 * and keeps the groups whose icon_style.png is not found on disk. doInBackground stores each kept
 * group as a string map in the static adsList. onPostExecute runs on the UI thread and, only when
 * show is true, turns those maps into InforListNew items. It appends them to the list given to the
 * constructor, makes lv visible and notifies the given AdapterList. With show false, the task only
 * refreshes adsList.
 */
package com.video.heartcameracreative;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.heartcameracreative.fragment.AdapterList;
import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.InforListNew;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadGroupSticker extends AsyncTask<String, String, String> {
    private static String url_all_products;
    JSONParser jParser = new JSONParser();
    /**
     * Public and static, so it is shared by every instance and replaced at the start of each
     * doInBackground run. It is null until the first run.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    JSONArray table_ads = null;
    AdapterList adapterList;
    ArrayList<InforListNew> list;
    ThemeLibrarySticker parentActivity;
    View lv;
    boolean show;


    public LoadGroupSticker(ThemeLibrarySticker parentActivity, AdapterList adapterList, ArrayList<InforListNew> list, View lv, boolean show) {
        super();
        this.parentActivity = parentActivity;
        this.lv = lv;
        this.adapterList = adapterList;
        this.list = list;
        this.show = show;
        url_all_products = AppUtil.getURL_SEVER_GROUP_STICKER_PHP();
    }

    public static final String TAG_TABLE_ADS = "table_group_sticker";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ICON = "icon";
    public static final String tag_LINK = "link";
    public static final String TAG_PID = "id";
    public static final String TAG_NAME = "name";
    public static final String TAG_STYLE = "style";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {
        adsList = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
        // Check your log cat for JSON reponse
        if (json == null) {
            return "";
        }
        Log.d("All Products: ", json.toString());

        try {
            // A JSONException here or inside the loop is caught below, and groups added before the
            // failing entry remain in adsList.
            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {
                // Products found
                // Getting Array of Products
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                // looping through All Products
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String style = c.getString(TAG_STYLE);
                    String name = c.getString(TAG_NAME);
                    String link = c.getString(tag_LINK);

                    // only groups not yet downloaded
                    String filename = AppUtil.getPath_Main_Sticker() + "/" + style + "/icon_style.png";
                    // For style "love" the checked path is getPath_Main_Sticker() +
                    // "/love/icon_style.png". The group is kept only when Util.checkExitFile
                    // returns false for it.
                    if (!Util.checkExitFile(filename)) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_STYLE, "" + style);
                        map.put(TAG_NAME, "" + name);
                        map.put(tag_LINK, "" + link);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // doInBackground runs on a worker thread, so the error toast is posted to the
                // activity's UI thread.
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onPostExecute ignores this value; a missing response and an empty table both reach it as
        // an empty adsList.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Any exception in this block is swallowed, so a failure partway through leaves the list
        // partly filled with no message.
        try {
            // With nothing kept, lv keeps its current visibility and no item is added, with no
            // toast shown.
            if (adsList.size() == 0)
                return;

            if (show) {
                //draw layout
                if (adsList.size() == 0)
                    return;
                lv.setVisibility(View.VISIBLE);

                for (int i = 0; i < adsList.size(); i++) {
                    // Fields are passed in the order icon, style, name, link, and the adapter is
                    // notified after every append.
                    list.add(new InforListNew(adsList.get(i).get(TAG_ICON), adsList.get(i).get(TAG_STYLE), adsList.get(i).get(TAG_NAME),
                            adsList.get(i).get(tag_LINK)));
                    adapterList.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }
}
