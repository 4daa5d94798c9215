/*
 * Shows each InforBorder as a white cell of sizex by sizey pixels, with a Glide-loaded icon under
 * a full-size overlay ImageView. Tapping the overlay builds a horizontal ProgressDialog and starts
 * a DownloadFileBorder2 for that position with the same listData, so a successful download removes
 * that entry from the list this adapter reads. The dialog's dismiss listener then decides the
 * outcome: an unfinished task is cancelled with a toast, and a finished one refreshes this
 * adapter.
 */
package com.video.heartcameracreative.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class LazyAdapterBoder extends BaseAdapter {
    int sizex, sizey;
    private Context activity;
    private ArrayList<InforBorder> listData;
    /**
     * The inflater is static, so every constructor call replaces the one shared by all instances.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterBoder(Context a, ArrayList<InforBorder> data, int sizex,int sizey) {
        activity = a;
        listData = data;
        this.sizex = sizex;
        this.sizey = sizey;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the InforBorder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.item_frame1, null);

        final FrameLayout layout_item = ((FrameLayout) vi.findViewById(R.id.layout_item));
        layout_item.setBackgroundColor(Color.WHITE);
        layout_item.getLayoutParams().width = sizex;
        layout_item.getLayoutParams().height = sizey;

        final ImageView iconTheme = new ImageView(activity);
        FrameLayout.LayoutParams layout_params_inside = new FrameLayout.LayoutParams(
                (int)(sizex * 0.85), (int)(sizex * 0.85));
        layout_params_inside.topMargin = - (int)(sizex * 0.1);
        layout_params_inside.gravity = Gravity.CENTER;
        iconTheme.setLayoutParams(layout_params_inside);
        layout_item.addView(iconTheme);

        final ImageView imageDownload = new ImageView(activity);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
                sizex, sizey);
        imageDownload.setLayoutParams(layout_params);
        layout_params.gravity = Gravity.TOP | Gravity.LEFT;
        imageDownload.setBackgroundResource(R.drawable.item_background1);
        // The overlay is added after the icon, so it draws on top and receives the taps.
        layout_item.addView(imageDownload);

        String link_Icon = AppUtil.getURL_SEVER_ICON_THEME_ANIMATION(
                listData.get(position).source_link,
                listData.get(position).icon_link);
        Glide.with(activity).load(link_Icon).centerCrop().placeholder(R.drawable.image_placeholder2).crossFade()
                .into(iconTheme);

        imageDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("Downloading file. Please wait...");
                pd.setIndeterminate(false);
                pd.setMax(100);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelable lets back or an outside tap dismiss the dialog, and the listener
                // below treats that as a cancel while the download is unfinished.
                pd.setCancelable(true);
                final String link = AppUtil
                        .getURL_SEVER_DATA_THEME_ANIMATION(listData
                                .get(position).source_link);

                final DownloadFileBorder2 task = new DownloadFileBorder2(
                        activity, listData, position, imageDownload, pd, link,
                        listData.get(position).source_link);
                // execute calls onPreExecute at once on this thread, so pd is already showing
                // before the listener is attached.
                task.execute();

                pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The task's own dismiss in onPostExecute also arrives here. isFinish is
                        // then true, even after an error, so only a refresh happens.
                        if (!task.isFinish()) {
                            task.cancelDow();
                            Toast.makeText(activity, "Download is canceled",
                                    Toast.LENGTH_SHORT).show();

                            Util.deleteDir(new File(link));
                        } else {
                            LazyAdapterBoder.this.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
        return vi;
    }

}
