package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to UI: outcome of a rule add. target is a TargetType index, error one of the
 * AlrilorEvent.EVENT_* codes (0 is success) and message the domain name or IP it concerns.
 */
public class IPCAddRuleResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-add-rule-result";

    private int target;
    private int error;
    private String message;

    public IPCAddRuleResultEvent() {
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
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
    public IPCAddRuleResultEvent newInstance() {
        return new IPCAddRuleResultEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
