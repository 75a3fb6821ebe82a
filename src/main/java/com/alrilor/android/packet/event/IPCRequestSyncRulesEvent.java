/*
 * Requests a rule sync and carries one modification time, mtime. The no-argument constructor
 * leaves mtime at 0; the other sets it directly.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCRequestSyncRulesEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-request-sync-rules";

    @Override
    public IPCRequestSyncRulesEvent newInstance() {
        return new IPCRequestSyncRulesEvent();
    }

    private long mtime; //修改时间

    /**
     * newInstance relies on this constructor, which leaves mtime at 0.
     */
    public IPCRequestSyncRulesEvent() {
    }

    public IPCRequestSyncRulesEvent(long mtime) {
        this.mtime = mtime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
