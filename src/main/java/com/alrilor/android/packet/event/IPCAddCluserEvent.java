package com.alrilor.android.packet.event;

import com.alrilor.android.model.ServerClusterSessionDto;
import com.alrilor.android.packet.AlrilorEvent;

/**
 * UI to router: start a session with the cluster (websocket endpoint, credentials and routing
 * settings). The service stamps the current wifi flag on it before forwarding, and resends it
 * whenever the router binds its pipe again.
 */
public class IPCAddCluserEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-cluster";

    private ServerClusterSessionDto cluster;
    private boolean wifi;

    public IPCAddCluserEvent() {
    }

    public ServerClusterSessionDto getCluster() {
        return cluster;
    }

    public void setCluster(ServerClusterSessionDto cluster) {
        this.cluster = cluster;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    @Override
    public IPCAddCluserEvent newInstance() {
        return new IPCAddCluserEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
