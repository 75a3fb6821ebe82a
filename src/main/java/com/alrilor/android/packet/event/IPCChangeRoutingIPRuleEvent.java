/*
 * Event that sets the session's IP rule as an int. A missing routing_ip_rule key parses as 0, and
 * the field is always written when serialized.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCChangeRoutingIPRuleEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-change-routing-ip-rule";
    private String sid;
    private int routing_ip_rule;

    public IPCChangeRoutingIPRuleEvent() {
    }

    /**
     * sid is left null here and omitted from the JSON until setSid is called.
     */
    public IPCChangeRoutingIPRuleEvent(int routing_ip_rule) {
        this.routing_ip_rule = routing_ip_rule;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getRouting_ip_rule() {
        return routing_ip_rule;
    }

    public void setRouting_ip_rule(int routing_ip_rule) {
        this.routing_ip_rule = routing_ip_rule;
    }

    @Override
    public IPCChangeRoutingIPRuleEvent newInstance() {
        return new IPCChangeRoutingIPRuleEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
