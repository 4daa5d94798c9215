/*
 * Builds grid cells for a list of border frames, each an InforBorder with a source link, an icon
 * link and size and padding values. getView sizes a cell and loads its icon from the bundled asset
 * under "bother/", from a local copy under the border theme path, or from the server. Only in the
 * server case does it add a download badge, which saves the icon and a size record locally and
 * then starts a DownloadFileBorder task. Tapping the frame opens MainMagazineActivity when the
 * frame exists locally or as an asset. Otherwise the tap removes leftover files for that frame.
 */
package com.video.heartcameracreative.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.video.heartcameracreative.LOADERCACHE;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.collagephoto.MainMagazineActivity;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

import static com.video.heartcameracreative.AppUtil.getURL_SEVER_DATA_THEME_ANIMATION;
import static com.video.heartcameracreative.AppUtil.get_Path_Border_Theme;

public class AdapterFrame extends BaseAdapter {
    Context activity;
    ArrayList<InforBorder> listArray;
    /**
     * Static, so every AdapterFrame shares one inflater, and each constructor replaces it with one
     * from its own context.
     */
    private static LayoutInflater inflater;

    /**
     * Target cell width and height in pixels; the frame image and the badge are sized from sizex
     * alone.
     */
    int sizex, sizey;


    public AdapterFrame(Context a, ArrayList<InforBorder> listArray, int sizex, int sizey) {
        activity = a;
        this.sizex = sizex;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listArray.size();
    }

    /**
     * Returns the position rather than the InforBorder, so callers index listArray themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so the views added
        // below are always added to a new layout.
        View vi = inflater.inflate(R.layout.item_list_frame, null);
        FrameLayout layoutroot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
        layoutroot.getLayoutParams().width = sizex;
        // The cell is 10% taller than sizey, e.g. sizey 200 gives a height of 220.
        layoutroot.getLayoutParams().height = (int) (sizey * 1.1);
        final ImageView imageFrame = new ImageView(activity);
        // Square image at 90% of the width, e.g. sizex 300 gives 270 by 270, centred in the cell.
        LayoutParams layoutParams = new LayoutParams((int) (sizex * 0.9), (int) (sizex * 0.9));
        layoutParams.gravity = Gravity.CENTER;
        imageFrame.setScaleType(ScaleType.FIT_CENTER);
        imageFrame.setLayoutParams(layoutParams);
        layoutroot.addView(imageFrame);
        imageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local copy is checked before the bundled asset, and either branch sends the
                // same frame index.
                if (Util.checkExitFile(get_Path_Border_Theme(listArray.get(index).source_link))) {
                    String linkframe = listArray.get(index).source_link;
                    // frame index is taken from the file name between a 6-char prefix and the extension
                    String currentIndex = linkframe.substring(6, linkframe.length() - 4);
                    // The name must be at least 10 characters long or substring throws, and
                    // parseInt throws NumberFormatException unless the sliced characters form a
                    // plain integer.
                    int frameIndex = Integer.parseInt(currentIndex);
                    Intent i = new Intent(activity, MainMagazineActivity.class);
                    i.putExtra("current_index_frame", frameIndex);
                    activity.startActivity(i);
                } else if (Util.assetExists(activity, "bother/" + listArray.get(index).source_link)) {
                    String linkframe = listArray.get(index).source_link;
                    String currentIndex = linkframe.substring(6, linkframe.length() - 4);
                    int frameIndex = Integer.parseInt(currentIndex);
                    Intent i = new Intent(activity, MainMagazineActivity.class);
                    i.putExtra("current_index_frame", frameIndex);
                    activity.startActivity(i);
                } else {
                    // Neither copy exists, so the tap only shows a hint and deletes the source
                    // path, the "icon_" file named after the source, and the "_tst" record whose
                    // base name has ".png" and ".jpg" stripped, e.g. "a.png" gives "icon_a_tst".
                    Toast.makeText(activity, "Click download frame", Toast.LENGTH_SHORT).show();
                    File oldSource = new File(listArray.get(index).source_link);
                    String baseName = oldSource.getName().replace(".png", "").replace(".jpg", "");
                    Util.deleteDir(new File(listArray.get(index).source_link));
                    Util.deleteDir(new File(get_Path_Border_Theme("icon_" + oldSource.getName())));
                    Util.deleteDir(new File(get_Path_Border_Theme("icon_" + baseName + "_tst")));

                }
            }
        });

        // Unlike the click handler, the icon lookup tries the bundled asset before the local copy;
        // every branch passes half the cell width as the last argument.
        if (Util.assetExists(activity, "bother/" + listArray.get(index).source_link)) {
            LOADERCACHE.getInstance(activity).DisplayImage("bother/" + listArray.get(index).icon_link, imageFrame, sizex / 2);
        } else if (Util.checkExitFile(get_Path_Border_Theme(listArray.get(index).source_link))) {
            LOADERCACHE.getInstance(activity).DisplayImage(get_Path_Border_Theme(listArray.get(index).icon_link), imageFrame, sizex / 2);
        } else {
            LOADERCACHE.getInstance(activity).DisplayImage(getURL_SEVER_DATA_THEME_ANIMATION(listArray.get(index).icon_link), imageFrame, sizex / 2);
            final ImageView imageDownload = new ImageView(activity);
            // The badge is one sixth of the cell width and inset by one fifteenth, e.g. sizex 300
            // gives a 50 px badge 20 px from the top-left corner.
            LayoutParams layoutParams1 = new LayoutParams(sizex / 6, sizex / 6);
            layoutParams1.topMargin = sizex / 15;
            layoutParams1.leftMargin = sizex / 15;
            imageDownload.setLayoutParams(layoutParams1);
            layoutParams1.gravity = Gravity.LEFT | Gravity.TOP;
            imageDownload.setBackgroundResource(R.drawable.icon_download_2);
            layoutroot.addView(imageDownload);
            imageDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    // Progress Dialog Message
                    progressDialog.setMessage("Downloading file. Please wait...");
                    progressDialog.setIndeterminate(false);
                    // Progress Dialog Max Value
                    progressDialog.setMax(100);
                    // Progress Dialog Style Horizontal
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);
                    // The record is named after the icon link with ".png" replaced by "_tst".
                    String link = listArray.get(index).icon_link.replace(".png", "_tst");

                    // Written as "SIZE_W:SIZE_H:PAD_X:PAD_Y" in that order, after the old record
                    // at that path is deleted.
                    String sizeInfo = listArray.get(index).SIZE_W + ":" + listArray.get(index).SIZE_H + ":" + listArray.get(index).PAD_X + ":" + listArray.get(index).PAD_Y;
                    Util.deleteDir(new File(get_Path_Border_Theme(link)));
                    Util.writeToFile(activity, get_Path_Border_Theme(link), sizeInfo);
                    // Captures the bitmap the frame image currently shows and saves it in the
                    // border theme directory under the icon link's name.
                    Util.savePhotoBitmapFullPaht(Util.getBitmapFromView(imageFrame), get_Path_Border_Theme(), listArray.get(index).icon_link);
                    final String downloadUrl = getURL_SEVER_DATA_THEME_ANIMATION(listArray.get(index).source_link);
                    final DownloadFileBorder d = new DownloadFileBorder(activity, imageDownload, progressDialog, downloadUrl,
                            listArray.get(index).source_link);
                    d.execute();
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dialog is cancelable, so it can be dismissed by the user as well
                            // as on completion; only an unfinished task is cancelled and reported.
                            if (!d.isFinish()) {
                                d.cancelDow();
                                Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        return vi;
    }

}
