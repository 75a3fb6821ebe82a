/*
 * Carries the router's answer for one outbound proxy. newInstance() returns an empty object of
 * this class, and type() returns the constant that names this event.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to UI: whether the outbound proxy outId started. succ 0 means it failed.
 */
public class AddOutProtoResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-out-proto-result";

    private String outId;
    private int succ;

    public AddOutProtoResultEvent() {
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

    /**
     * Returns a fresh, empty instance rather than this one, so filling it in leaves the current
     * event unchanged.
     */
    @Override
    public AddOutProtoResultEvent newInstance() {
        return new AddOutProtoResultEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
