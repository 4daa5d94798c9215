/*
 * Shows albums as rows with a square cover and a name, and Glide loads each cover from
 * Album.cover. sizeItem, set in the constructor or through setLayoutParams, sizes the cover at 98%
 * of its value and also sets the name's left margin. Each row keeps its child views in a
 * ViewHolder tag, so a recycled row skips findViewById. releaseResources drops the list and
 * context, and after that call the adapter must not be asked for a count or a view.
 */
package com.video.heartcameracreative.selectphoto.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.selectphoto.model.Album;

import java.util.ArrayList;

public class CustomAlbumSelectAdapter extends BaseAdapter {
    Context context;
    protected ArrayList<Album> arrayList;
    protected LayoutInflater layoutInflater;
    int sizeItem;
    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums, int size)
    {
        this.sizeItem =size;
        this.arrayList = albums;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Album getItem (int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // view stays null until it is set inside the try; if anything there throws, the catch
        // falls back to convertView as the returned row.
        ViewHolder holder = null;
        View view = null;
try
{        if ( convertView == null)
        {
            view = layoutInflater.inflate(R.layout.grid_view_item_album_select, null);
            ViewHolder loadHolder = new ViewHolder();
            loadHolder.imageView = (ImageView)view.findViewById(R.id.image_view_album_image);
            loadHolder.textView = (TextView)view.findViewById(R.id.text_view_album_name);
            view.setTag(loadHolder);

            // The left margin is set again on each bind below, after a setLayoutParams call.
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity= Gravity.LEFT | Gravity.CENTER_VERTICAL;
            textParams.leftMargin =  sizeItem;
            loadHolder.textView.setLayoutParams(textParams);
            holder = loadHolder;

        }

            else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // With sizeItem 200, the cover is 196 pixels square ((int)(200*0.98)) and the name starts
        // with a 200-pixel left margin.
        holder.imageView.getLayoutParams().width = (int)(sizeItem*0.98);
        holder.imageView.getLayoutParams().height = (int)(sizeItem*0.98);
        ((FrameLayout.LayoutParams) holder.textView.getLayoutParams()).leftMargin = sizeItem;

        // If position is past the end of the list, the row keeps its previous text and image.
        if(position< arrayList.size()){
            holder.textView.setText(arrayList.get(position).name);
            Glide.with(context).load(arrayList.get(position).cover).centerCrop().into(holder.imageView);

        }}
catch (Exception e)
{
    if(view==null)
    view= convertView;
}

        return view;
    }

    /**
     * Keeps one row's child views, stored as the row's tag when the row is inflated.
     */
    private static class ViewHolder{
        public ImageView imageView;
        public TextView textView;
    }


    /**
     * Changes take effect on rows bound later, new or recycled; nothing refreshes the adapter.
     */
    public void setLayoutParams(int sizeItem) {
        this.sizeItem = sizeItem;
    }

    public void releaseResources() {
        arrayList = null;
        context=null;
    }
}
