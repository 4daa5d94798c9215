/*
 * Shows images as square grid cells and loads each Image.path with Glide, using a placeholder and
 * a center crop. The cell size comes from the static MenuActivity.witdhScreen divided by three.
 * releaseResources drops the list and context, and after that call the adapter can no longer count
 * or bind items.
 */
package com.video.heartcameracreative.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.heartcameracreative.MenuActivity;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.selectphoto.model.Image;

import java.util.ArrayList;

public class CustomImageSelectAdapter extends BaseAdapter {
    ArrayList<Image> images;
    protected LayoutInflater layoutInflater;
    Context context;
    int sizeItem;
    public CustomImageSelectAdapter(Context context, ArrayList<Image> images, int size)
    {
        this.sizeItem = size;
        this.images = images;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public Image getItem (int position) {
        return images.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {   ViewHolder holder ;
        if ( convertView == null)
        {
            // A new cell is inflated only when there is nothing to recycle; a recycled cell brings
            // its ViewHolder with it as the tag.
            convertView = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            ViewHolder loadHolder = new ViewHolder();
            loadHolder.imageView = (ImageView)convertView.findViewById(R.id.image_view_image_select);
            loadHolder.layoutItem=(FrameLayout)convertView.findViewById(R.id.layoutItem);
            convertView.setTag(loadHolder);
            holder = loadHolder;
        }
        else
        {

            holder = (ViewHolder)convertView.getTag();
        }
        // With witdhScreen 1080, each cell's frame is 360 pixels square, three to a screen width;
        // the size is set on every bind, so recycled cells follow the current value.
        holder.layoutItem.getLayoutParams().width = MenuActivity.witdhScreen/3;
        holder.layoutItem.getLayoutParams().height = MenuActivity.witdhScreen/3;

       // The placeholder covers the cell until the load finishes, which also hides a recycled
       // cell's old image; Glide cancels any earlier request on the same ImageView.
       Glide.with(context).load(images.get(position).path).placeholder(R.drawable.image_placeholder).centerCrop().into(holder.imageView);


        return convertView;
    }

    /**
     * Keeps a cell's image and frame views, found once when the cell is inflated.
     */
    private static class ViewHolder{
        public ImageView imageView;
        public FrameLayout layoutItem;
    }

    public void setLayoutParams(int size)
    {
        this.sizeItem = size;
    }

    public void releaseResources() {
        images= null;
        context=null;
    }
}
