/*
 * Adapter over an array of strings, where each row shows its string as a label beside an image
 * sized to 10% of ListMusicActivity.width. Unlike the other adapters here, it reuses convertView
 * through a ViewHolder kept in the view's tag.
 */
package com.video.heartcameracreative.fragment;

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

import com.video.heartcameracreative.ListMusicActivity;
import com.video.heartcameracreative.R;

public class CustomGridMagazine extends BaseAdapter {
    private final String[] imageLink;
    private LayoutInflater mInflater;
    private Context mContext;
    AssetManager manager;
    boolean change;

    public CustomGridMagazine(Context context, String[] imageLink, boolean change) {
        mContext = context;
        this.change = change;
        this.imageLink = imageLink;
        manager = mContext.getAssets();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return imageLink.length;
    }

    @Override
    public Object getItem(int position) {
        return imageLink[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // The row is inflated against the parent without attaching it, and the holder is
            // stored as the tag so later calls can skip findViewById.
            view = LayoutInflater.from(mContext).inflate(R.layout.magazine_item_list, parent, false);
            holder = new ViewHolder();
            holder.imageframe = (ImageView) view.findViewById(R.id.grid_image);
            holder.textGrid = (TextView) view.findViewById(R.id.grid_text);
            holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
            // Example: with width 720 the image is 72 px square.
            holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
            holder.textGrid.setText(imageLink[position]);
            view.setTag(holder);
        } else {
            // A recycled row may last have shown another position, so its size and label are set
            // again each time.
            holder = (ViewHolder) view.getTag();
            holder.imageframe.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
            holder.imageframe.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
            holder.textGrid.setText(imageLink[position]);
        }
        return view;
    }

    protected class ViewHolder {
        public ImageView imageframe;
        public TextView textGrid;
    }


    /**
     * Tints the view's current drawable light grey with SRC_ATOP, which keeps the drawable's own
     * alpha, then sets that same drawable as the background; getDrawable returns null when no
     * image is set, and this then throws.
     */
    public void changeColor(ImageView view, Bitmap bitmapOrg) {
        Drawable drawable = view.getDrawable();
        Drawable current = drawable.getCurrent();
        current.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
        view.setBackgroundDrawable(current);
    }
}
