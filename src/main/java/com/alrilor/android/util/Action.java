package com.alrilor.android.util;

/**
 * Intent actions of the VPN service: VPN_SERVICE binds to its AIDL interface, CLOSE asks it to
 * stop.
 */
public enum Action {
    VPN_SERVICE("com.alrilor.android.action.VPN_SERVICE"),
    CLOSE("com.alrilor.android.action.CLOSE");

    private final String name;

    Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
