package com.alrilor.android.loader.event;

/**
 * The VPN stopped while the user expected it to run; the UI offers to reconnect. It carries no data.
 */
public class VPNStateStoppedReconnectEvent {

    public VPNStateStoppedReconnectEvent() {
    }
}
