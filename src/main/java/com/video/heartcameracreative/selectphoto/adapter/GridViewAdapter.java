/*
 * Binds the items of a BaseDynamicGridAdapter grid to square cells, each showing an image, an edit
 * icon and a position number that starts at 1. Each item becomes a load string through toString,
 * and Glide loads it with both the disk cache and the memory cache skipped, so every bind reads
 * the source again. All sizes come from the static MenuActivity.witdhScreen: a cell is a third of
 * it and the icon a twelfth.
 */
package com.video.heartcameracreative.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.video.heartcameracreative.MenuActivity;
import com.video.heartcameracreative.R;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class GridViewAdapter extends BaseDynamicGridAdapter {

    Context context;


    public GridViewAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //we only create the view if its needed
        GridViewAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_change, null);
            holder =new GridViewAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewAdapter.ViewHolder) convertView.getTag();
        }
        // The number is worked out from position on every bind, so after the items are reordered
        // each cell shows its new place.
        holder.build(getItem(position).toString(), position);
        return convertView;
    }

    /**
     * Keeps a cell's views, found once when the cell is inflated and reused afterwards through the
     * view tag.
     */
    private class ViewHolder {
        private ImageView iconEdit;
        private ImageView image;
        private FrameLayout layout;
        private TextView textNumber ;
        private ViewHolder(View view) {
            iconEdit =  (ImageView)view.findViewById(R.id.text_name);
            layout = (FrameLayout)view.findViewById(R.id.layout_item);
            image = (ImageView)view.findViewById(R.id.icon);
            textNumber = (TextView)view.findViewById(R.id.text_num);

        }

        void build(final String url, int position) {
            // With witdhScreen 1080, a cell is 360 pixels square and the edit icon is 90.
            layout.getLayoutParams().width = MenuActivity.witdhScreen/3;
            layout.getLayoutParams().height = MenuActivity.witdhScreen/3;
            iconEdit.getLayoutParams().width = MenuActivity.witdhScreen/12;
            iconEdit.getLayoutParams().height = MenuActivity.witdhScreen/12;
            iconEdit.setBackgroundResource(R.drawable.icon_edit_change);
            // The addition happens before the string conversion, so position 2 shows "3", not
            // "21".
            textNumber.setText(position+1+"");

            Glide.with(GridViewAdapter.this.context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).placeholder(R.drawable.image_placeholder).centerCrop().into(image);
        }
    }
}
