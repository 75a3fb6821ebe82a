/*
 * Mutable holder for a RuleDisplayDto and a force flag, built either empty or with both values,
 * and changed through setters.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.RuleDisplayDto;

public class VPNAddRuleEvent {
    private RuleDisplayDto rule;
    private boolean force;

    /**
     * Leaves rule null and force false until the setters run.
     */
    public VPNAddRuleEvent() {
    }

    public VPNAddRuleEvent(RuleDisplayDto rule, boolean force) {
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
}
