package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to service: bytes sent (tx) and received (rx) through one server since the last
 * report. server_id "DIRECT" counts traffic that bypassed the proxy.
 */
public class IPCDataTrafficEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-data-traffic";

    private String server_id;
    private long tx;
    private long rx;

    public IPCDataTrafficEvent() {
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public long getTx() {
        return tx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }

    public long getRx() {
        return rx;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    @Override
    public IPCDataTrafficEvent newInstance() {
        return new IPCDataTrafficEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
