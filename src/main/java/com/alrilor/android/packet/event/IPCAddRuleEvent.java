package com.alrilor.android.packet.event;

import com.alrilor.android.model.RuleDisplayDto;
import com.alrilor.android.packet.AlrilorEvent;

/**
 * Carries a rule to add plus the result fields error and message. error defaults to 0, which
 * equals AlrilorEvent.EVENT_SUCC, so JSON without an error key reads as success.
 */
public class IPCAddRuleEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-rule";

    private RuleDisplayDto rule;
    private boolean force; //是否强制
    private int error;
    private String message;

    public IPCAddRuleEvent() {
    }

    public IPCAddRuleEvent(RuleDisplayDto rule, boolean force) {
        this.rule = rule;
        this.force = force;
    }

    public RuleDisplayDto getRule() {
        return rule;
    }

    public void setRule(RuleDisplayDto rule) {
        this.rule = rule;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public IPCAddRuleEvent newInstance() {
        return new IPCAddRuleEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
