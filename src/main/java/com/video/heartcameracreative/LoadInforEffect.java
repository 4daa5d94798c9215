/*
 * Fetches the video-effect table from AppUtil.getURL_SEVER_EFFECT_PHP in the background and builds
 * a tappable icon for each effect whose file is not found locally. doInBackground fills the static
 * adsList with id, icon, lenght and link strings. onPostExecute runs on the UI thread and, only
 * when show is true, turns each map into an ItemEffect. It passes each one to addButtonEffect,
 * which adds an icon with a download mark to the LinearLayout lv. Tapping an icon starts a
 * DownloadEffect task when the effect file is absent; otherwise it applies the effect through
 * addEffectToVideo when its length is non-zero.
 */
package com.video.heartcameracreative;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.video.heartcameracreative.fragment.DownloadEffect;
import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.ItemEffect;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforEffect extends AsyncTask<String, String, String> {
    private static String url_all_products;
    JSONParser jParser = new JSONParser();
    /**
     * Public and static, so it is shared by all instances and replaced at the start of each
     * doInBackground run.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    JSONArray table_ads = null;
    LinearLayout lv;
    EditVideoActivity parentActivity;
    boolean show;

    public LoadInforEffect(EditVideoActivity parentActivity, LinearLayout lv, boolean show) {
        super();
        this.parentActivity = parentActivity;
        this.lv = lv;
        this.show = show;
        url_all_products = AppUtil.getURL_SEVER_EFFECT_PHP();
    }

    public static final String TAG_TABLE_ADS = "table_effect_video";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LENGHT = "lenght";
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
                    // getInt also accepts a numeric string such as "12". Any other value throws
                    // JSONException and ends the loop, keeping only the entries added before it.
                    int length = c.getInt(TAG_LENGHT);

                    // only effects not yet downloaded
                    AppUtil.createAllFolderIfNotExit();
                    // An effect is kept only when Util.checkExitFile returns false for this path.
                    // The click handler repeats the check at tap time, so its outcome can differ
                    // from this listing.
                    String path_check = AppUtil.get_Path_Effect_Video(link);
                    if (!Util.checkExitFile(path_check)) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        // Stored as a string so every map value is a String; onPostExecute parses
                        // it back, so 12 becomes "12" and then 12 again.
                        map.put(TAG_LENGHT, length + "");
                        map.put(TAG_LINK, link);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // Toasts must be shown on the UI thread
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
        // onPostExecute ignores this value; every failure reaches it as an empty or partial
        // adsList.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Exceptions are dropped, so a failing parseInt or view call stops adding buttons at that
        // item without any message.
        try {
            if (adsList.size() == 0)
                return;

            if (show) {
                //draw layout
                if (adsList.size() == 0)
                    return;
                lv.setVisibility(View.VISIBLE);
                // These arrays only hold values used to build each ItemEffect inside the loop.
                String archiveFile[] = new String[adsList.size()];
                String linkDown[] = new String[adsList.size()];

                for (int i = 0; i < adsList.size(); i++) {
                    archiveFile[i] = adsList.get(i).get(TAG_ICON);
                    linkDown[i] = adsList.get(i).get(TAG_LINK);

                    int length = Integer.parseInt(adsList.get(i).get(TAG_LENGHT));
                    ItemEffect item = new ItemEffect(length, archiveFile[i], linkDown[i]);
                    // One layer per item is appended to lv, in table order.
                    addButtonEffect(lv, item);
                }
            }
        } catch (Exception e) {
        }
    }


    public void addButtonEffect(LinearLayout layout, final ItemEffect item) {
        // Both sizes scale with screen height and are truncated to int: for heightScreen 1920,
        // sizeMain is 192 and sizeInside is 172 (from 172.8).
        int sizeMain = (int) ((EditVideoActivity.heightScreen * 0.1));
        int sizeInside = (int) ((EditVideoActivity.heightScreen * 0.09));
        int margin = 0;

        // The square layer at sizeMain holds the icon and the download mark, both square at
        // sizeInside.
        FrameLayout layer = Util.createLayer(parentActivity, margin, margin, sizeMain, sizeMain);
        final ImageView button = Util.createImageView(parentActivity, margin, margin, sizeInside, sizeInside);

        // The icon image comes from the server data URL built from item.icon.
        LOADERCACHE.getInstance(parentActivity).DisplayImage(AppUtil.getURL_SEVER_EFFECT_DATA(item.icon), button, 200);
        layer.addView(button);

        final ImageView markdownload = Util.createImageView(parentActivity, margin, margin, sizeInside, sizeInside);
        markdownload.setBackgroundResource(R.drawable.icon_mark_download);
        // Added after the icon, so the FrameLayout draws the mark on top of it. The same view is
        // handed to DownloadEffect on tap.
        layer.addView(markdownload);
        layout.addView(layer);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than reusing the listing result, so an effect stored
                // since the list was built goes to the apply branch.
                String path_check = AppUtil.get_Path_Effect_Video(item.linkVideo);
                AppUtil.createAllFolderIfNotExit();
                if (!Util.checkExitFile(path_check)) {
                    // Captures the icon as currently drawn and saves it into the effect folder
                    // under the name item.icon.
                    Bitmap bitmapIcon = Util.getBitmapFromViewTranparen(button);
                    if (bitmapIcon != null) {
                        Util.savePhotoBitmapFullPaht(bitmapIcon, AppUtil.get_Path_Effect_Video(), item.icon);
                    }
                    Util.recyleBitmap(bitmapIcon);

                    // Configured as a 0–100 horizontal bar that the user can cancel, then handed
                    // to DownloadEffect rather than shown here.
                    ProgressDialog mProgressDialog = new ProgressDialog(parentActivity);
                    mProgressDialog.setMessage("Downloading file. Please wait...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(true);
                    // execute this when the downloader must be fired
                    DownloadEffect downloadTask = new DownloadEffect(parentActivity, markdownload, mProgressDialog, AppUtil.getURL_SEVER_EFFECT_DATA(item.linkVideo), item.linkVideo);
                    downloadTask.execute();
                } else {
                    // Once the effect is present locally, one with length 0 does nothing when
                    // tapped.
                    if (item.lenght != 0) {
                        parentActivity.addEffectToVideo(item);
                        // Records the applied effect on the shared VIDEO_INFOR_CONTAIN after
                        // addEffectToVideo returns.
                        EditVideoActivity.VIDEO_INFOR_CONTAIN.effectItem = item;
                    }
                }
            }
        });
    }
}
