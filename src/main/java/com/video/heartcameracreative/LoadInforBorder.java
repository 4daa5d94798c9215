/*
 * Loads the animated-theme table from AppUtil.getURL_SEVER_THEME_ANI_PHP in the background and
 * offers only themes whose first frame file is not found locally. doInBackground gathers kept
 * entries into adsList as id/icon/link maps. onPostExecute runs on the UI thread: it hides the
 * loading layout and reports an empty result. When show is true, it also appends an InforBorder
 * per entry to the given list, shows the grid and notifies ThemeActivity.adapter once. The size
 * and padding of these InforBorder items are 0, because only id, icon and link are read from this
 * table.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.heartcameracreative.fragment.InforBorder;
import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforBorder extends AsyncTask<String, String, String> {
    /**
     * Static, so each new instance's constructor overwrites the URL that every instance reads.
     */
    private static String url_all_products;
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    public ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listData;
    Activity context;
    GridView lv;
    FrameLayout layoutLoad;
    boolean show;

    public LoadInforBorder(Activity context, ArrayList<InforBorder> listData, GridView lv, FrameLayout layoutLoad, boolean show) {
        super();
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.listData = listData;
        url_all_products = AppUtil.getURL_SEVER_THEME_ANI_PHP();
    }

    public static final String TAG_TABLE_ADS = "table_theme_selfied_creative";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ICON = "icon";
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
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);

                    // only themes not yet downloaded
                    AppUtil.createAllFolderIfNotExit();
                    // For link "t3" this checks "t3/d1.pn" and "t3/d1.png" under the path
                    // AppUtil.getPath_Ani_Theme builds. The theme is kept only when
                    // Util.checkExitFile returns false for both.
                    String path_check = AppUtil.getPath_Ani_Theme(link + "/" + "d1.pn");
                    String path_check2 = AppUtil.getPath_Ani_Theme(link + "/" + "d1.png");
                    if (!Util.checkExitFile(path_check) && !Util.checkExitFile(path_check2)) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // Posted to the UI thread because this method runs on a worker thread. adsList
                // stays empty here, so onPostExecute also shows "No New Item!".
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Exceptions are caught and dropped, so a failure midway leaves the UI in whatever state
        // it had reached.
        try {
            // Hidden first, so the loading indicator is removed in every outcome, including an
            // empty result.
            layoutLoad.setVisibility(View.INVISIBLE);
            if (adsList.size() == 0) {
                Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
            }
            if (show) {
                //draw layout
                if (adsList.size() == 0) return;
                lv.setVisibility(View.VISIBLE);

                for (int i = 0; i < adsList.size(); i++) {
                    String link = adsList.get(i).get(TAG_LINK);
                    String icon = adsList.get(i).get(TAG_ICON);
                    InforBorder infor = new InforBorder(link, icon, 0, 0, 0, 0);
                    listData.add(infor);
                }
                // Notified once after all items are appended, not per item.
                ThemeActivity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
