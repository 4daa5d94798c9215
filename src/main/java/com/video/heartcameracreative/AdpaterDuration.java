/*
 * Supplies ItemDuration entries to a list view, showing each entry's name in a CheckedTextView and
 * tinting the row when its check flag is set. getView inflates the row layout only when no
 * recycled row is passed in, and keeps a ViewHolder in the row's tag so reused rows skip the view
 * lookup. The list is read on every call, so a change to an item's flag appears once the view asks
 * for that row again.
 */
package com.video.heartcameracreative;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.video.heartcameracreative.lib.ItemDuration;

import java.util.ArrayList;

public class AdpaterDuration extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied, so items the caller adds or re-flags are what later getCount
	 * and getView calls see.
	 */
	private final ArrayList<ItemDuration> imageLink;

	AssetManager manager;
	boolean change;
	/**
	 * Shared across calls and reset at the start of each getView, so it only points at the row
	 * currently being bound.
	 */
	ViewHolder holder;

	private LayoutInflater mInflater;

	public AdpaterDuration(Context c, ArrayList<ItemDuration> imageLink) {
		mContext = c;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_duration, parent, false);
			holder = new ViewHolder();
			holder.text = (CheckedTextView) layout.findViewById(R.id.text1);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			// A recycled row already holds the ViewHolder stored when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(imageLink.get(position).getName());
		// Both the check mark and the background are set on every bind, because a recycled row
		// still carries the previous item's state; without the else branch, a reused row could
		// stay highlighted for an unchecked item.
		holder.text.setChecked(imageLink.get(position).getCheck());
		if (imageLink.get(position).getCheck()) {
			holder.text.setBackgroundColor(Color.parseColor("#acefe0"));
		} else {
			holder.text.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	protected class ViewHolder {
		public CheckedTextView text;
	}
}
