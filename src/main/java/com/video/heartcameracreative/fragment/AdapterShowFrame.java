/*
 * Shows saved outputs as square tiles, where each InforBorder's source_link is a file path. A tile
 * shows the file through Glide when it exists and adds a centred video icon from the app assets
 * when the path contains ".mp4". A tap opens one of two SaveActivity classes, chosen by whether
 * the path contains "mp4".
 */
package com.video.heartcameracreative.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.collagephoto.SaveActivity;
import com.video.heartcameracreative.collagephoto.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterShowFrame extends BaseAdapter {
    /**
     * Static and shared across instances, and each constructor replaces it.
     */
    private static LayoutInflater inflater;
    ImageView imageDownload = null;
    int sizex, sizey;
    private Context activity;
    ArrayList<InforBorder> listArray;


    public AdapterShowFrame(Context a, ArrayList<InforBorder> listArray, int sizex, int sizey) {
        activity = a;
        this.sizex = sizex;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.item_list_frame, null);
        FrameLayout layoutroot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
        // The root takes sizex by sizey, while the inner layer is a sizex square placed at 0,0.
        layoutroot.getLayoutParams().width = sizex;
        layoutroot.getLayoutParams().height = sizey;
        FrameLayout imageLayer = Util.createLayer(activity, 0, 0, sizex, sizex);
        layoutroot.addView(imageLayer);
        imageLayer.setPadding(1, 1, 1, 1);
        layoutroot.setBackgroundResource(R.drawable.item_background_photo);

        final ImageView imageFrame = new ImageView(activity);
        // The image is 86% of the width, e.g. sizex 200 gives 172 by 172.
        LayoutParams layoutParams = new LayoutParams((int) (sizex * 0.86), (int) (sizex * 0.86));
        layoutParams.gravity = Gravity.CENTER;
        imageFrame.setScaleType(ScaleType.FIT_CENTER);
        imageFrame.setLayoutParams(layoutParams);
        imageLayer.addView(imageFrame);
        imageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain substring test: other paths go to the photo save screen under
                // "linksave", and paths with "mp4" go to the video SaveActivity under
                // "KEY_LINK_VIDEO".
                if (!listArray.get(index).source_link.contains("mp4")) {
                    Intent i = new Intent(activity.getApplicationContext(), com.video.heartcameracreative.collagephoto.SaveActivity.class);
                    i.putExtra("linksave", listArray.get(index).source_link);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, com.video.heartcameracreative.SaveActivity.class);
                    i.putExtra("KEY_LINK_VIDEO", listArray.get(index).source_link);
                    activity.startActivity(i);
                }
            }
        });
        // A missing file leaves the image empty instead of loading anything.
        if (com.video.heartcameracreative.lib.Util.checkExitFile(listArray.get(index).source_link)) {
            Glide.with(activity).load(Uri.fromFile(new File(listArray.get(index).source_link))).into(imageFrame);
        }
        // This test needs ".mp4" with the dot, while the tap test needs only "mp4", so a path with
        // "mp4" but no dot opens the video screen without showing the icon.
        if (listArray.get(index).source_link.contains(".mp4")) {
            final ImageView iconOverlay = new ImageView(activity);
            // The overlay is a quarter of the width, e.g. 50 px for sizex 200, centred over the
            // thumbnail.
            LayoutParams layoutParams3 = new LayoutParams((int) (sizex * 0.25), (int) (sizex * 0.25));
            layoutParams3.gravity = Gravity.CENTER;
            iconOverlay.setScaleType(ScaleType.FIT_CENTER);
            iconOverlay.setLayoutParams(layoutParams3);
            imageLayer.addView(iconOverlay);
            Glide.with(activity).load(Uri.parse("file:///android_asset/icon/icon_video.png")).into(iconOverlay);
        }

        return vi;
    }

}
