package com.video.heartcameracreative.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.ListMusicActivity;
import com.video.heartcameracreative.R;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;

/**
 * List adapter over music track names, local ones and those offered by the server. Each row shows
 * the name next to a mark: the music mark when the track is in the music folder, the download mark
 * when it is not. The mark is checked on every bind, so a refresh after a download updates it.
 */
public class CustomGridMusicOnline extends BaseAdapter {
    private final ArrayList<String> listMusic;
    private Context mContext;

    public CustomGridMusicOnline(Context context, ArrayList<String> listMusic, boolean change) {
        mContext = context;
        this.listMusic = listMusic;
    }

    @Override
    public int getCount() {
        return listMusic.size();
    }

    @Override
    public Object getItem(int position) {
        return listMusic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.magazine_item_list, parent, false);
            holder = new ViewHolder();
            holder.imageMark = (ImageView) view.findViewById(R.id.grid_image);
            holder.textGrid = (TextView) view.findViewById(R.id.grid_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The mark is 10% of ListMusicActivity.width, as in CustomGridMagazine.
        holder.imageMark.getLayoutParams().width = (int) (ListMusicActivity.width * 0.1);
        holder.imageMark.getLayoutParams().height = (int) (ListMusicActivity.width * 0.1);
        holder.textGrid.setText(listMusic.get(position));
        if (Util.checkExitFile(AppUtil.get_Path_Music(listMusic.get(position)))) {
            holder.imageMark.setBackgroundResource(R.drawable.icon_play_music);
        } else {
            holder.imageMark.setBackgroundResource(R.drawable.icon_download_new);
        }
        return view;
    }

    protected class ViewHolder {
        public ImageView imageMark;
        public TextView textGrid;
    }
}
