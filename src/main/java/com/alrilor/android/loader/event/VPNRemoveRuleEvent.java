/*
 * Mutable holder for a name, a RuleType and a TargetType, all three set by its single constructor.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.RuleType;
import com.alrilor.android.model.TargetType;

public class VPNRemoveRuleEvent {
    private String name;
    /**
     * The DUMMY initial values are always overwritten by the constructor, so passing null for
     * rule_type or target leaves that field null rather than DUMMY.
     */
    private RuleType rule_type = RuleType.DUMMY;
    private TargetType target = TargetType.DUMMY;

    public VPNRemoveRuleEvent(String name, RuleType rule_type, TargetType target) {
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

    public RuleType getRule_type() {
        return rule_type;
    }

    public void setRule_type(RuleType rule_type) {
        this.rule_type = rule_type;
    }

    public TargetType getTarget() {
        return target;
    }

    public void setTarget(TargetType target) {
        this.target = target;
    }
}
