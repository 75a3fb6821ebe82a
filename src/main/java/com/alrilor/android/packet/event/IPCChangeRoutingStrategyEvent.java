/*
 * Event that changes the routing strategy, identified by a string, and can include a list of
 * server ids.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCChangeRoutingStrategyEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-change-routing-strategy";
    private String sid;
    private String routing_strategy; //分流模式
    private List<String> server_ids;

    public IPCChangeRoutingStrategyEvent() {
    }

    /**
     * server_ids stays null here, so Gson omits the key entirely; an empty list set through
     * setServer_ids would instead be written as [].
     */
    public IPCChangeRoutingStrategyEvent(String routing_strategy) {
        this.routing_strategy = routing_strategy;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRouting_strategy() {
        return routing_strategy;
    }

    public void setRouting_strategy(String routing_strategy) {
        this.routing_strategy = routing_strategy;
    }

    public List<String> getServer_ids() {
        return server_ids;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up when the
     * event is serialized.
     */
    public void setServer_ids(List<String> server_ids) {
        this.server_ids = server_ids;
    }

    @Override
    public IPCChangeRoutingStrategyEvent newInstance() {
        return new IPCChangeRoutingStrategyEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
