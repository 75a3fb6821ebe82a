// Stand-in for com.google.android.gms.tagmanager.Container (play-services-tagmanager, not
// served): a loaded container. The app only obtains it, reading none of its values.
package com.google.android.gms.tagmanager;

public class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }
}
