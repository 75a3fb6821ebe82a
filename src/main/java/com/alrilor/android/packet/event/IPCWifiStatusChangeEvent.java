/*
 * Carries a single flag telling whether the current network is wifi.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Service to router: the device moved between wifi and another network.
 */
public class IPCWifiStatusChangeEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-wifi-status-change";

    /**
     * The flag is false by default, so a new event reports a non-wifi network until setWifi(true)
     * is called.
     */
    private boolean wifi;

    public IPCWifiStatusChangeEvent() {
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    @Override
    public IPCWifiStatusChangeEvent newInstance() {
        return new IPCWifiStatusChangeEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
