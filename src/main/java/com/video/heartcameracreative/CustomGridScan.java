/*
 * Turns a list of File objects into grid cells that show each file's name, with a folder icon only
 * on directories. The grid asks getCount and getView for its data. getView reuses a recycled
 * cell's ViewHolder through the view's tag when it can, and inflates a new cell when it can't. It
 * then sizes and sets the icon again on every call.
 */
package com.video.heartcameracreative;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomGridScan extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as passed, not copied, so the caller and the adapter share one list, and getCount and
     * getView read it fresh on each call.
     */
    private final ArrayList<File> imageLink;
    AssetManager manager;
    /**
     * Overwritten on every getView call, so it only ever holds the cell being bound at that
     * moment.
     */
    ViewHolder holder;
    boolean change;
    private LayoutInflater mInflater;

    public CustomGridScan(Context c, ArrayList<File> imageLink, boolean change) {
        mContext = c;
        this.change = change;
        this.imageLink = imageLink;
        manager = mContext.getAssets();
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {

        return imageLink.size();
    }

    public Object getItem(int position) {
        return imageLink.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell two items apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        holder = null;
        if (gridView == null) {

            //Inflate the row layout

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View rowView = inflater.inflate(R.layout.layout_item_scan, parent, false);

            //Get the ImageView and TextView of the row layout
            holder = new ViewHolder();
            holder.textGrid = (TextView) rowView.findViewById(R.id.name_folder);
            holder.icon_folder = (ImageView) rowView.findViewById(R.id.icon_folder);
            // The name is set in both branches because a recycled cell would otherwise still show
            // the file it was bound to before.
            holder.textGrid.setText(this.imageLink.get(position).getName());
            rowView.setTag(holder);
            gridView = rowView;
        } else {

            holder = (ViewHolder) gridView.getTag();
            holder.textGrid.setText(this.imageLink.get(position).getName());

        }
        // The icon is a square one tenth of the shared width, found by integer division; for
        // example, width 1080 gives 108 pixels a side.
        holder.icon_folder.getLayoutParams().width = ScanMusicActivity.width / 10;
        holder.icon_folder.getLayoutParams().height = ScanMusicActivity.width / 10;


        if (this.imageLink.get(position).isDirectory()) {
            holder.icon_folder.setBackgroundResource(R.drawable.icon_folder);
        } else {
            // Resource 0 clears the background, which a recycled cell needs so that a folder icon
            // from its earlier item doesn't stay on a plain file.
            holder.icon_folder.setBackgroundResource(0);
        }


        return gridView;
    }


    protected class ViewHolder {
        public ImageView icon_folder;
        public TextView textGrid;
    }

    /**
     * Tints the view's current drawable light grey with SRC_ATOP, then sets that same drawable as
     * the view's background.
     */
    public void changeColor(ImageView imageView, Bitmap bitmap) {
        Drawable drawable = imageView.getDrawable();
        Drawable current = drawable.getCurrent();
        current.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
        imageView.setBackgroundDrawable(current);
    }
}
