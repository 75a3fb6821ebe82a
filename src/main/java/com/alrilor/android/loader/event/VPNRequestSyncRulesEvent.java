/*
 * Holds a single long mtime; the no-argument constructor leaves it at zero, and the other sets it
 * directly.
 */
package com.alrilor.android.loader.event;

public class VPNRequestSyncRulesEvent {
    private long mtime;

    public VPNRequestSyncRulesEvent() {

    }

    public VPNRequestSyncRulesEvent(long mtime) {
        this.mtime = mtime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
}
