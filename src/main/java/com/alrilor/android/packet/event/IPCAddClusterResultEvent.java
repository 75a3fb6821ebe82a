/*
 * Carries only the id of the cluster session that started. newInstance() yields a blank object of
 * this class, and type() yields the fixed event name.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to service: the cluster session named by cluster_sid has started.
 */
public class IPCAddClusterResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-cluster-result";

    private String cluster_sid;

    public IPCAddClusterResultEvent() {
    }

    public String getCluster_sid() {
        return cluster_sid;
    }

    public void setCluster_sid(String cluster_sid) {
        this.cluster_sid = cluster_sid;
    }

    /**
     * The return type is narrowed to this class, so callers need no cast.
     */
    @Override
    public IPCAddClusterResultEvent newInstance() {
        return new IPCAddClusterResultEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
