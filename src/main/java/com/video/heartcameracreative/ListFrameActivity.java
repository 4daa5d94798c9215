/*
 * Shows a two-column grid of photo border frames under a black title bar, with a banner ad at the
 * bottom. The grid's adapter is kept in a static field and backed by listItem, which is filled in
 * order. First come ten built-in asset borders, then border images from the border theme folder
 * whose icon file decodes. Then LoadFrameThread is started with the same list. Each entry is an
 * InforBorder holding the image name and an icon name with the "icon_" prefix.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.heartcameracreative.fragment.AdapterFrame;
import com.video.heartcameracreative.fragment.InforBorder;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ListFrameActivity extends Activity {
    FrameLayout layoutRoot;
    int witdhScreen, heightScreen;
    GridView gridView;
    AdView ads;
    /**
     * Static, so it stays reachable after this screen is gone; each run of onCreate replaces it.
     */
    public static AdapterFrame adapterFrame;
    ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.list_frame_layout);
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
        Display display = getWindowManager().getDefaultDisplay();
        // The screen size is read from the default display; the width sets the grid cell size and
        // the icon decode size below.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        FrameLayout layoutTop_Title = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.07));
        layoutTop_Title.setBackgroundColor(Color.parseColor("#000000"));
        TextView txtTitle = Util.createTextViewCenter(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTitle.setTextColor(Color.parseColor("#ffffff"));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txtTitle.setText("Photo Frames");
        layoutTop_Title.addView(txtTitle);
        layoutRoot.addView(layoutTop_Title);
        gridView = new GridView(this);
        // The grid leaves out 12% of the screen height: 7% for the title bar it sits below, and
        // the rest at the bottom, where the banner is placed. For example, a 2000-pixel-high
        // screen gives a 1760-pixel grid starting at 140.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightScreen - heightScreen * 0.12));
        params.gravity = Gravity.TOP;
        params.topMargin = (int) (heightScreen * 0.07);
        gridView.setLayoutParams(params);

        gridView.setNumColumns(2);
        layoutRoot.addView(gridView);
        ads = new AdView(this);
        ads.setAdSize(AdSize.SMART_BANNER);
        ads.setAdUnitId(AppConst.id_baner_admob);
        FrameLayout.LayoutParams params_baner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_baner.gravity = Gravity.BOTTOM;
        ads.setLayoutParams(params_baner);

        layoutRoot.addView(ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);
        // Both sizes passed are half the screen width, so a 1080-pixel-wide screen gives 540 by
        // 540.
        adapterFrame = new AdapterFrame(ListFrameActivity.this, listItem, witdhScreen / 2, witdhScreen / 2);
        gridView.setAdapter(adapterFrame);
        // Order matters: built-in borders come first, then downloaded ones, then the background
        // loader, and all of them append to the same listItem.
        loadAsset();
        loadBorderFromSdcard();
        (new LoadFrameThread(ListFrameActivity.this, listItem)).execute();
    }

    public void loadAsset() {
        // The built-in names run from bother1.png to bother10.png, with icons icon_bother1.png to
        // icon_bother10.png; the four zeros are passed as they are.
        for (int i = 1; i <= 10; i++) {
            listItem.add(new InforBorder("bother" + i + ".png", "icon_bother" + i + ".png",0,0,0,0));
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy runs.
        if (ads != null) {
            ads.destroy();
        }
        super.onDestroy();
    }

    // Adds the downloaded borders; a border whose icon can't be decoded is deleted.
    public void loadBorderFromSdcard() {
        String path_folder = AppUtil.get_Path_Border_Theme();
        File f = new File(path_folder);
        // The folder is created if it is missing; listFiles can still return null, and the check
        // below handles that.
        f.mkdir();
        File[] fileList = f.listFiles();
        // Icons are decoded at 20% of the screen width capped at 1080, so at most 216 pixels.
        int with = witdhScreen;
        if (with > 1080) {
            with = 1080;
        }


        if (fileList != null && fileList.length > 0) {
            for (int j = 0; j < fileList.length; j++) {
                String name_file = fileList[j].getName();
                // Names that contain "icon" are the thumbnails themselves and are skipped; any
                // other name must contain .png or .jpg.
                if (!name_file.contains("icon")) {
                    if (name_file.contains(".png") || name_file.contains(".jpg")) {
                        // The icon is looked up in the same folder as "icon_" plus the full file
                        // name.
                        Bitmap bitmap = com.video.heartcameracreative.collagephoto.Util.decodeFile(new File(AppUtil.get_Path_Border_Theme("icon_" + name_file)), (int) (with * 0.2));
                        if (bitmap != null) {
                            listItem.add(new InforBorder(fileList[j].getName(), "icon_" + fileList[j].getName(),0,0,0,0));
                            // The grid is refreshed after each border is added, not once at the
                            // end.
                            adapterFrame.notifyDataSetChanged();
                        } else {
                            // A border whose icon fails to decode is removed together with its
                            // icon and an icon_<base>_tst entry. For example, heart.png also
                            // removes icon_heart.png and icon_heart_tst.
                            String baseName = fileList[j].getName().replace(".png", "").replace(".jpg", "");
                            Util.deleteDir(new File(fileList[j].getPath()));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme("icon_" + name_file)));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme("icon_" + baseName + "_tst")));

                        }

                    }

                }
            }

        }

    }
}
