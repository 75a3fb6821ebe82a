// Stand-in for com.bignerdranch.android.multiselector.MultiSelector (recyclerview-multiselect; the served
// 0.2 is built on the support library, this one on androidx): keeps which adapter positions are selected
// and shows it on the rows made with it.
package com.bignerdranch.android.multiselector;

import android.util.SparseBooleanArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiSelector {

    private final SparseBooleanArray selections = new SparseBooleanArray();
    private final List<WeakReference<SelectableHolder>> holders = new ArrayList<>();
    private boolean selectable;

    void track(SelectableHolder holder) {
        holders.add(new WeakReference<>(holder));
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected(int position) {
        return selections.get(position);
    }

    public void setSelected(SelectableHolder holder, boolean selected) {
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        if (selected) {
            selections.put(position, true);
        } else {
            selections.delete(position);
        }
        holder.setActivated(selected);
    }

    /** Toggles the row when selecting is on; returns whether it did. */
    public boolean tapSelection(SelectableHolder holder) {
        if (!selectable) {
            return false;
        }
        setSelected(holder, !isSelected(holder.getAdapterPosition()));
        return true;
    }

    public void clearSelections() {
        selections.clear();
        for (Iterator<WeakReference<SelectableHolder>> it = holders.iterator(); it.hasNext(); ) {
            SelectableHolder holder = it.next().get();
            if (holder == null) {
                it.remove();
            } else {
                holder.setActivated(false);
            }
        }
    }
}
