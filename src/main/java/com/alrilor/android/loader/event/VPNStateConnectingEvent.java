package com.alrilor.android.loader.event;

/**
 * The VPN service reported CONNECTING. It carries no data.
 */
public class VPNStateConnectingEvent {

    public VPNStateConnectingEvent() {
    }
}
