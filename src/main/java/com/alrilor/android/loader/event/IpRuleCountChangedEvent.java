package com.alrilor.android.loader.event;

/**
 * Number of the user's custom IP rules.
 */
public class IpRuleCountChangedEvent {
    private int count;

    public IpRuleCountChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
