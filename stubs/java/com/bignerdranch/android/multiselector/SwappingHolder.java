// Stand-in for com.bignerdranch.android.multiselector.SwappingHolder (recyclerview-multiselect; the served
// 0.2 is built on the support library, this one on androidx): a RecyclerView row that shows its selected
// state through the item view's activated state (and so through an activated-state background).
package com.bignerdranch.android.multiselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwappingHolder extends RecyclerView.ViewHolder implements SelectableHolder {

    private final MultiSelector multiSelector;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        this.multiSelector = multiSelector;
        if (multiSelector != null) {
            multiSelector.track(this);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }

    @Override
    public boolean isActivated() {
        return itemView.isActivated();
    }
}
