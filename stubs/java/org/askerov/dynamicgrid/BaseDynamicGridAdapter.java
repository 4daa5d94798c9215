// Stand-in for DynamicGrid (org.askerov.dynamicgrid): only the members this app calls, written
// from its calls. The adapter keeps its own copy of the items it is given; a drag in
// DynamicGridView reorders that copy (see getItems()), never the caller's list.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> items = new ArrayList<Object>();

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		this.context = context;
		this.items.addAll(items);
	}

	public Context getContext() {
		return context;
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

	/**
	 * The adapter's own list, in the order shown (after any drag).
	 */
	public List<Object> getItems() {
		return items;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Moves the item at from to position to, shifting the ones between.
	 */
	void reorderItems(int from, int to) {
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}
}
