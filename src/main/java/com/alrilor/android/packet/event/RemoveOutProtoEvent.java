/*
 * Request bean naming the outbound proxy to stop. type() gives EVENT_TYPE and newInstance() an
 * empty instance.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * UI to router: stop the outbound proxy outId (a server id).
 */
public class RemoveOutProtoEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-remove-out-proto";

    /**
     * Both ids start null in a fresh event and stay null until set, because nothing here checks
     * them.
     */
    private String sid;
    private String outId; // 出口client id

    public RemoveOutProtoEvent() {
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    @Override
    public RemoveOutProtoEvent newInstance() {
        return new RemoveOutProtoEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
