/*
 * An event that carries a single count. The field stays mutable, so any holder can overwrite it
 * through setCount.
 */
package com.alrilor.android.loader.event;

/**
 * Number of the user's custom domain rules.
 */
public class CustomDomainRuleCountChangedEvent {
    private int count;

    public CustomDomainRuleCountChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
