/*
 * Fetches the music table from AppUtil.getURL_SEVER_MUSIC_PHP in the background and collects the
 * links of tracks not found in the music folder. doInBackground fills the static adsList and sets
 * flag according to the outcome. onPostExecute runs on the UI thread and reports an empty result.
 * When show is true, it appends each link to ListMusicActivity.arrayMusic, shows lv and notifies
 * ListMusicActivity.adapter once. The one-argument constructor leaves lv and layoutLoad null and
 * show false, so a task built that way only refreshes adsList and shows the toasts.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforMusic extends AsyncTask<String, String, String> {
    private static String url_all_products;
    JSONParser jParser = new JSONParser();
    /**
     * Public and static, so it is shared by all instances and replaced at the start of each
     * doInBackground run.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    JSONArray table_ads = null;
    Activity context;
    ListView lv;
    /**
     * Stays 0 on success or a missing response; set to 1 when success is not 1 and to 2 when
     * parsing throws.
     */
    int flag = 0;
    FrameLayout layoutLoad;
    boolean show;

    public LoadInforMusic(Activity context, ListView lv, FrameLayout layoutLoad, boolean show) {
        super();
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
    }

    public LoadInforMusic(Activity context) {
        super();
        this.context = context;
        url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
    }

    public static final String TAG_TABLE_ADS = "table_music";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_LINK = "link";
    public static final String TAG_PID = "id";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        // Allocated before the request, so onPostExecute never reads null, even after the early
        // return on a missing response.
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
                    String link = c.getString(TAG_LINK);

                    // only tracks not yet downloaded
                    Util.createDirIfNotExists(AppUtil.get_Path_Music());
                    // A track is kept only when Util.checkExitFile returns false for the per-link
                    // path from AppUtil.get_Path_Music(link).
                    String path_check = AppUtil.get_Path_Music(link);
                    if (!Util.checkExitFile(path_check)) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, id);
                        map.put(TAG_LINK, "" + link);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // No toast is shown here; adsList stays empty, so onPostExecute shows "No New
                // Item!".
                flag = 1;
            }
        } catch (JSONException e) {
            flag = 2;
            e.printStackTrace();
        }
        // A parse failure also returns null, so it reports "No New Item!" rather than a connection
        // problem.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Exceptions in this block are dropped, and with the one-argument constructor show is
        // false, so the null lv and layoutLoad are never touched.
        try {
            // doInBackground gives "" only when no response came, so only that reads as a connection
            // failure.
            if (adsList.size() == 0) {
                if ("".equals(file_url)) {
                    Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
                }
            }
            if (show) {
                //draw layout
                if (adsList.size() == 0) return;
                lv.setVisibility(View.VISIBLE);
                String linkDown[] = new String[adsList.size()];

                for (int i = 0; i < adsList.size(); i++) {
                    linkDown[i] = adsList.get(i).get(TAG_LINK);
                    // Links are appended to the existing static list, which is not cleared first.
                    ListMusicActivity.arrayMusic.add(linkDown[i]);
                }
                ListMusicActivity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
