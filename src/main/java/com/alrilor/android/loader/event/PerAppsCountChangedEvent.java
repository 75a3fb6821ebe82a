package com.alrilor.android.loader.event;

/**
 * Number of apps selected for the per-app proxy. changed tells whether the selection was edited.
 */
public class PerAppsCountChangedEvent {
    private int count;
    private boolean changed;

    public PerAppsCountChangedEvent(int count, boolean changed) {
        this.count = count;
        this.changed = changed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
