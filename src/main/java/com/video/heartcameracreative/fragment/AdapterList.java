/*
 * Builds fixed-height rows for a list of InforListNew groups, each holding the group icon loaded
 * by Glide from the server icon URL, the group name in black, and a download badge on the right.
 * Every size is a fraction of MenuActivity.heightScreen, so that static value must be set before
 * the list is drawn.
 */
package com.video.heartcameracreative.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.MenuActivity;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.InforListNew;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {
    /**
     * Static and shared by every AdapterList, and each constructor overwrites it.
     */
    private static LayoutInflater inflater;
    ImageView imageDownload = null;
    private Context activity;
    String style;
    ArrayList<InforListNew> listArray;

    public AdapterList(Context a, ArrayList<InforListNew> listArray) {
        activity = a;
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
        // A fresh row is inflated each time and convertView is unused, so every call rebuilds the
        // icon, badge and text.
        View vi = inflater.inflate(R.layout.item_list_frame, null);
        FrameLayout layoutroot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
        // Example with heightScreen 1000: the row is 200 px tall and the icon 160 px square.
        layoutroot.getLayoutParams().height = (int) (MenuActivity.heightScreen * 0.2f);
        ImageView iconGroup = new ImageView(activity);
        LayoutParams layoutParams = new LayoutParams((int) (MenuActivity.heightScreen * 0.16f), (int) (MenuActivity.heightScreen * 0.16f));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconGroup.setLayoutParams(layoutParams);
        layoutroot.addView(iconGroup);
        ImageView download = new ImageView(activity);
        // The badge keeps a 400:150 shape; with heightScreen 1000 it is 160 by 60 px with a 10 px
        // right margin.
        LayoutParams layoutParams1 = new LayoutParams((int) (MenuActivity.heightScreen * 0.06f * 400 / 150), (int) (MenuActivity.heightScreen * 0.06f));
        layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams1.rightMargin = (int) (MenuActivity.heightScreen * 0.01);
        download.setLayoutParams(layoutParams1);
        layoutroot.addView(download);
        download.setBackgroundResource(R.drawable.icon_download_new);
        // The first size passed is 17% of heightScreen, one step past the 16% icon width.
        TextView textView = Util.createTextViewCENTERLEFT(activity, (int) (MenuActivity.heightScreen * 0.17f), (int) (MenuActivity.heightScreen * 0.0f), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(listArray.get(index).name);
        textView.setTextColor(Color.parseColor("#000000"));
        layoutroot.addView(textView);
        Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_GROUP_STICKER(listArray.get(index).icon)).into(iconGroup);
        return vi;
    }

}
