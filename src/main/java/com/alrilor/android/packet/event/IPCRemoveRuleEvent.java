/*
 * Asks the router to drop one custom rule, identified by its name together with two int indexes.
 * The no-argument constructor leaves name null and both indexes 0, for setters to fill in. The
 * three-argument constructor sets all fields at once.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * UI to router: remove one custom rule. rule_type and target are the RuleType and TargetType
 * indexes.
 */
public class IPCRemoveRuleEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-remove-rule";

    private String name;
    private int rule_type;
    private int target;

    public IPCRemoveRuleEvent() {
    }

    public IPCRemoveRuleEvent(String name, int rule_type, int target) {
        this.name = name;
        this.rule_type = rule_type;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRule_type() {
        return rule_type;
    }

    public void setRule_type(int rule_type) {
        this.rule_type = rule_type;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Returns a blank instance, like the no-argument constructor, not a copy of this event's name
     * and indexes.
     */
    @Override
    public IPCRemoveRuleEvent newInstance() {
        return new IPCRemoveRuleEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
