package com.alrilor.android.loader.event;

/**
 * The VPN service reported CONNECTED. It carries no data.
 */
public class VPNStateConnectedEvent {

    public VPNStateConnectedEvent() {
    }
}
