/*
 * Lays out a grid of video files for MyVideoActivity as square tiles half the screen width, each
 * showing a Glide-loaded thumbnail read from the file's path. The static MyVideoActivity.width
 * must be set before the grid is drawn.
 */
package com.video.heartcameracreative.fragment;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.MyVideoActivity;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideo extends BaseAdapter {

    private final ArrayList<File> imageLink;
    private LayoutInflater mInflater;
    private MyVideoActivity mContext;
    ViewHolder holder = null;
    boolean change;

    public AdapterVideo(MyVideoActivity context, ArrayList<File> imageLink, boolean change) {
        mContext = context;
        this.change = change;
        this.imageLink = imageLink;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return imageLink.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the File itself, while getItemId gives 0 for every row.
        return imageLink.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = mInflater.inflate(R.layout.item_list_frame, null);
        FrameLayout layoutroot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
        // Two tiles fill a row: with width 1080 each tile and its layer are 540 px square.
        int sizex = MyVideoActivity.width / 2, sizey = MyVideoActivity.width / 2;
        layoutroot.getLayoutParams().width = MyVideoActivity.width / 2;
        layoutroot.getLayoutParams().height = MyVideoActivity.width / 2;
        FrameLayout imageLayer = Util.createLayer(mContext, 0, 0, sizex, sizey);
        layoutroot.addView(imageLayer);
        imageLayer.setPadding(1, 1, 1, 1);
        layoutroot.setBackgroundResource(R.drawable.item_background_photo);
        ImageView imageFrame = new ImageView(mContext);
        // The image is 86% of the tile, 464 px for a 540 px tile after the int cast.
        LayoutParams layoutParams = new LayoutParams((int) (sizex * 0.86), (int) (sizex * 0.86));
        layoutParams.gravity = Gravity.CENTER;
        imageFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageFrame.setLayoutParams(layoutParams);
        imageLayer.addView(imageFrame);
        // Glide loads asynchronously, so the image is filled in after getView has returned the
        // row.
        Glide.with(mContext).load(Uri.fromFile(new File(imageLink.get(i).getPath()))).into(imageFrame);
        return vi;
    }

    protected class ViewHolder {
        public ImageView imageframe;
    }

}
