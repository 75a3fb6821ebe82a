package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * UI to service: stop the VPN. The service consumes it and never forwards it.
 */
public class StopVPNEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "stop-vpn";

    public StopVPNEvent() {
    }

    @Override
    public StopVPNEvent newInstance() {
        return new StopVPNEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
