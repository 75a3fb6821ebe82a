/*
 * Mutable data holder that pairs an int rule with a RouterMode; the only constructor sets both,
 * and setters can replace either value afterwards.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.RouterMode;

public class IpRuleChangedEvent {
    private int rule;
    private RouterMode mode;

    public IpRuleChangedEvent(int rule, RouterMode mode) {
        this.rule = rule;
        this.mode = mode;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public RouterMode getMode() {
        return mode;
    }

    public void setMode(RouterMode mode) {
        this.mode = mode;
    }
}
