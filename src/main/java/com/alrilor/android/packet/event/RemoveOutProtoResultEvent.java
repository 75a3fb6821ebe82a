/*
 * Reply bean that pairs an outbound proxy id with an int status. type() returns EVENT_TYPE and
 * newInstance() a blank instance.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to UI: whether the outbound proxy outId stopped. succ 0 means it failed.
 */
public class RemoveOutProtoResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-remove-out-proto-result";

    private String outId;
    /**
     * A fresh event has succ 0, the failure value, so a reply that never sets it reports failure.
     */
    private int succ;

    public RemoveOutProtoResultEvent() {
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public int getSucc() {
        return succ;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    @Override
    public RemoveOutProtoResultEvent newInstance() {
        return new RemoveOutProtoResultEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
