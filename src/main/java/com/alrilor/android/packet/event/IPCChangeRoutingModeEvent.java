/*
 * Event that changes the routing mode. It also carries the domain rule, IP rule and final route
 * that the three single-setting routing events send one at a time, under the same JSON keys. Unset
 * string fields are left out of the JSON, while both int rules are always written, as 0 when never
 * set.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCChangeRoutingModeEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-change-routing-mode";
    private String sid;

    private String routing_mode; //线路模式
    private int routing_domain_rule; //域名规则
    private int routing_ip_rule;
    private String routing_final_route; //默认线路

    public IPCChangeRoutingModeEvent() {

    }

    /**
     * Sets only the mode: both rules stay 0 and the final route stays null, so a receiver sees the
     * rules as 0 unless the setters are called.
     */
    public IPCChangeRoutingModeEvent(String routing_mode) {
        this.routing_mode = routing_mode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRouting_mode() {
        return routing_mode;
    }

    public void setRouting_mode(String routing_mode) {
        this.routing_mode = routing_mode;
    }

    public int getRouting_domain_rule() {
        return routing_domain_rule;
    }

    public void setRouting_domain_rule(int routing_domain_rule) {
        this.routing_domain_rule = routing_domain_rule;
    }

    public int getRouting_ip_rule() {
        return routing_ip_rule;
    }

    public void setRouting_ip_rule(int routing_ip_rule) {
        this.routing_ip_rule = routing_ip_rule;
    }

    public String getRouting_final_route() {
        return routing_final_route;
    }

    public void setRouting_final_route(String routing_final_route) {
        this.routing_final_route = routing_final_route;
    }

    @Override
    public IPCChangeRoutingModeEvent newInstance() {
        return new IPCChangeRoutingModeEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
