/*
 * Event that sets the session's domain rule as an int. Because the field is a primitive, JSON
 * without routing_domain_rule parses as 0 rather than as an absent value.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCChangeRoutingDomainRuleEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-change-routing-domain-rule";
    private String sid;
    private int routing_domain_rule; //域名规则

    public IPCChangeRoutingDomainRuleEvent() {
    }

    /**
     * sid is not set here; callers that need it must call setSid, otherwise Gson omits it.
     */
    public IPCChangeRoutingDomainRuleEvent(int routing_domain_rule) {
        this.routing_domain_rule = routing_domain_rule;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getRouting_domain_rule() {
        return routing_domain_rule;
    }

    public void setRouting_domain_rule(int routing_domain_rule) {
        this.routing_domain_rule = routing_domain_rule;
    }

    @Override
    public IPCChangeRoutingDomainRuleEvent newInstance() {
        return new IPCChangeRoutingDomainRuleEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
