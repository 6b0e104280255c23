package com.tormelin.zone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that subclasses turn into rows in getView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given items in place of the current ones. */
    public void setItems(List<T> items) {
        // The list is kept, not copied; changes made to it in place still need
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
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
        // The id is the position, so ids do not follow an item across setItems.
        return position;
    }
}
