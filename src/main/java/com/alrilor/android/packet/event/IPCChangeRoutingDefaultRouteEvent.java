/*
 * Event that sets the session's final route, identified by a string. The wire name says
 * final-route, and from() matches only that EVENT_TYPE string, not the class name.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCChangeRoutingDefaultRouteEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-change-routing-final-route";
    private String sid;
    private String routing_final_route; //默认线路

    public IPCChangeRoutingDefaultRouteEvent() {
    }

    /**
     * Only the route is set here; sid stays null until setSid is called, and it is then left out
     * of the JSON.
     */
    public IPCChangeRoutingDefaultRouteEvent(String routing_final_route) {
        this.routing_final_route = routing_final_route;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRouting_final_route() {
        return routing_final_route;
    }

    public void setRouting_final_route(String routing_final_route) {
        this.routing_final_route = routing_final_route;
    }

    @Override
    public IPCChangeRoutingDefaultRouteEvent newInstance() {
        return new IPCChangeRoutingDefaultRouteEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
