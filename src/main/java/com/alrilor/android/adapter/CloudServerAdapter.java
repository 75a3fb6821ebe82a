/*
 * Feeds a list of CloudServerDto entries to a RecyclerView. View-type lookup, holder creation and
 * binding all go to an AdapterDelegatesManager that holds one MaikrServerAdapterDelegate built
 * from the activity. The adapter itself only keeps the list and reports its size.
 */
package com.alrilor.android.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.adapter.base.AdapterDelegatesManager;
import com.alrilor.android.adapter.delegate.MaikrServerAdapterDelegate;
import com.alrilor.android.model.CloudServerDto;

import java.util.List;

/**
 * Adapter to show CloudServer list, with delegates
 */
public class CloudServerAdapter extends RecyclerView.Adapter {

    private List<CloudServerDto> items;

    private AdapterDelegatesManager<List<CloudServerDto>> delegatesManager;

    public CloudServerAdapter(Activity activity, List<CloudServerDto> items) {

        // The caller's list is kept by reference, so getItemCount follows later changes the caller
        // makes to it.
        this.items = items;

        delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new MaikrServerAdapterDelegate(activity));
    }

    @Override
    public int getItemViewType(int position) {
        // The manager gets the whole list plus the position, so a delegate can choose the view
        // type from the item itself.
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
