// Stand-in for com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter (the IndexRecyclerView
// library; no registry serves it): what StickyRecyclerHeadersDecoration asks of an adapter.
package com.jiang.android.lib.adapter.expand;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Items with the same id share one header; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
