// Stand-in for com.jiang.android.lib.adapter.BaseAdapter (the IndexRecyclerView library; no registry serves
// it): a RecyclerView adapter that keeps its own list of items.
package com.jiang.android.lib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    /**
     * Replaces the items with the collection (its callers hand over the whole, re-sorted list each time)
     * and redraws the list.
     */
    public void addAll(Collection<? extends T> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
