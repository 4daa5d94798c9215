/*
 * Binds GridViewItem entries to list rows, each with a thumbnail and a title, and picks a folder
 * row or an image row for each item. A folder row shows its preview image and its name with the
 * image count; an image row shows the file itself and hides the title. The adapter keeps the
 * caller's list itself, which ScanDirectionImage fills before calling notifyDataSetChanged.
 */
package com.video.heartcameracreative.scanfolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.heartcameracreative.R;
import com.video.heartcameracreative.ladyload.ImageLoader;

import java.util.List;

public class ListAdapter extends BaseAdapter
{
    List<GridViewItem> items;
    int widht ;
    LayoutInflater inflater;
    ImageLoader imageLoader ;

    public ListAdapter(Context context, ImageLoader imageLoader, List<GridViewItem> items, int widht){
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
        if(convertView==null)
            convertView = inflater.inflate(R.layout.list_item, null);
        ImageView imageThumb = (ImageView)convertView.findViewById(R.id.imageTitle);
        TextView nameTitle = (TextView)convertView.findViewById(R.id.nameTitle);
        imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both branches set the title's visibility because a recycled row may come from the other
        // kind of item.
        if(items.get(position).isDirectory())
        {


            nameTitle.setVisibility(View.VISIBLE);
            GridViewItem item = items.get(position);
            imageLoader.DisplayImage(items.get(position).getPathImage(), imageThumb, widht/6);
            // With widht 720, a folder thumbnail is 180 pixels square and the loader's size
            // argument is 120 (widht/6); a folder with 5 images reads "Name (5)".
            imageThumb.getLayoutParams().width = widht/4;
            imageThumb.getLayoutParams().height = widht/4;
            nameTitle.setText(items.get(position).getName()+" ("+item.getNumberSub()+")");
        }
        else {
            imageLoader.DisplayImage(items.get(position).getPath(), imageThumb, 250);

            // INVISIBLE keeps the title's space in the layout. An image row passes a fixed 250 to
            // the loader and does not set the thumbnail size, so it keeps whatever size the layout
            // or an earlier folder bind gave it.
            nameTitle.setVisibility(View.INVISIBLE);

        }



        return convertView;
    }
}
