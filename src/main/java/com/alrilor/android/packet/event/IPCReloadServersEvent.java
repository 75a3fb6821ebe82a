package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * UI to router: fetch the server list again for the chosen ISP and destination optimisation.
 * A null value is left out of the JSON.
 */
public class IPCReloadServersEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-reload-servers";

    private String isp;
    private String destination;

    public IPCReloadServersEvent() {
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    @Override
    public IPCReloadServersEvent newInstance() {
        return new IPCReloadServersEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
