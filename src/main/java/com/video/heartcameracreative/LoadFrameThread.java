/*
 * Fetches the theme-frame table from AppUtil.getURL_SEVER_THEME_PHP on the AsyncTask background
 * thread and turns the entries not yet stored locally into InforBorder items. doInBackground fills
 * adsList with one string map per kept entry. onPostExecute runs on the UI thread and parses the
 * size and padding strings back to floats. It then appends an InforBorder per map to the list
 * handed to the constructor and notifies ListFrameActivity.adapterFrame. adsList is the only state
 * carried from the background phase to the UI phase.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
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

public class LoadFrameThread extends AsyncTask<String, String, String> {
    /**
     * Static, so each new instance's constructor overwrites the URL that every instance reads.
     */
    private static String url_all_products;
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    public ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listItemFrame;
    Activity context;

    public LoadFrameThread(Activity context, ArrayList<InforBorder> listItemFrame) {
        super();
        this.context = context;
        this.listItemFrame = listItemFrame;
        url_all_products = AppUtil.getURL_SEVER_THEME_PHP();
    }

    public static final String TAG_TABLE_ADS = "table_theme_pip_video";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LINK = "link";
    public static final String TAG_PID = "id";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";

    @Override
    protected String doInBackground(String... args) {
        // Created before the request, so onPostExecute finds an empty list rather than null when
        // no response arrives and the method returns early.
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
            // getInt throws JSONException when "success" is missing or not numeric; that skips the
            // whole table and leaves adsList empty.
            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {
                // Products found
                // Getting Array of Products
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                // looping through All Products
                for (int i = 0; i < table_ads.length(); i++) {
                    // A JSONException on any entry ends the loop. Maps added for earlier entries
                    // stay in adsList and later entries are dropped: if the third of five entries
                    // lacks "pad_y", at most the first two are kept.
                    JSONObject c = table_ads.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    String size_w = c.getString(TAG_SIZE_W);
                    String size_h = c.getString(TAG_SIZE_H);
                    String pad_x = c.getString(TAG_PAD_X);
                    String pad_y = c.getString(TAG_PAD_Y);
                    // only items not yet downloaded
                    AppUtil.createAllFolderIfNotExit();
                    // An entry is kept only when Util.checkExitFile returns false for the local
                    // path AppUtil derives from its link.
                    String path_check = AppUtil.get_Path_Border_Theme(link);
                    if (!Util.checkExitFile(path_check)) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        map.put(TAG_SIZE_W, "" + size_w);
                        map.put(TAG_SIZE_H, "" + size_h);
                        map.put(TAG_PAD_X, "" + pad_x);
                        map.put(TAG_PAD_Y, "" + pad_y);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // doInBackground runs off the UI thread, so the toast is posted to the activity's
                // UI thread.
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
        // A missing response, a non-1 success value, a parse failure and every entry already being
        // local all arrive here as an empty adsList and give this same message.
        if (adsList.size() == 0) {
            Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
        }
        //draw layout
        if (adsList.size() == 0) return;

        for (int i = 0; i < adsList.size(); i++) {
            String link = adsList.get(i).get(TAG_LINK);
            String icon = adsList.get(i).get(TAG_ICON);
            // Values are the server's strings, so "0.5" parses to 0.5f. A non-numeric value throws
            // NumberFormatException, which nothing in this method catches.
            float size_w = Float.parseFloat(adsList.get(i).get(TAG_SIZE_W));
            float size_h = Float.parseFloat(adsList.get(i).get(TAG_SIZE_H));
            float pad_x = Float.parseFloat(adsList.get(i).get(TAG_PAD_X));
            float pad_y = Float.parseFloat(adsList.get(i).get(TAG_PAD_Y));

            InforBorder infor = new InforBorder(link, icon, size_w, size_h, pad_x, pad_y);
            listItemFrame.add(infor);
            // Notified after each append, so the adapter refreshes once per new frame.
            ListFrameActivity.adapterFrame.notifyDataSetChanged();
        }
    }
}
