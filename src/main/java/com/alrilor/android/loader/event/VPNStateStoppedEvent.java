package com.alrilor.android.loader.event;

/**
 * The VPN service reported STOPPED. It carries no data.
 */
public class VPNStateStoppedEvent {

    public VPNStateStoppedEvent() {
    }
}
