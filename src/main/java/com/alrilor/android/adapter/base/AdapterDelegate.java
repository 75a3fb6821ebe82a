package com.alrilor.android.adapter.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles one kind of row of a RecyclerView adapter whose data is T, for AdapterDelegatesManager.
 */
public interface AdapterDelegate<T> {

    /** Whether this delegate shows the item at the given position. */
    boolean isForViewType(T items, int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
