/*
 * Binds a list of GridViewItem entries to square image cells of a grid, loading each item's path
 * through the shared ImageLoader. The adapter keeps the caller's list itself rather than a copy,
 * so whoever changes that list must then call notifyDataSetChanged for the grid to redraw.
 */
package com.video.heartcameracreative.scanfolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.video.heartcameracreative.R;
import com.video.heartcameracreative.ladyload.ImageLoader;

import java.util.List;

public class GridAdapter extends BaseAdapter
{
    List<GridViewItem> items;
    int widht ;
    LayoutInflater inflater;
    ImageLoader imageLoader ;

    public GridAdapter(Context context, ImageLoader imageLoader,  List<GridViewItem> items, int widht){
        this.items = items;
        this.widht = widht;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only a null convertView causes a new grid_item to be
        // inflated, and every bind below sets its size and image again.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.grid_item, null);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
        imageView.setAlpha(0.8f);
        // With widht 1080, each cell is 270 pixels square and four cells fill widht; the loader
        // gets 135 (widht/8) as its size argument.
        imageView.getLayoutParams().width = widht/4;
        imageView.getLayoutParams().height = widht/4;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.DisplayImage(items.get(position).getPath(), imageView, widht/8);
        return convertView;
    }
}
