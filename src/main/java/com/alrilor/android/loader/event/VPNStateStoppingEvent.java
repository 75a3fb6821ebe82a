package com.alrilor.android.loader.event;

/**
 * The VPN service reported STOPPING. It carries no data.
 */
public class VPNStateStoppingEvent {

    public VPNStateStoppingEvent() {
    }
}
