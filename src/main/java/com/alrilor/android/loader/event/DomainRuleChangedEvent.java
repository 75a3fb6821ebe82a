/*
 * Event carrying a rule number and a routing mode, both set at construction and replaceable
 * through setters; there is no no-argument constructor.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.RouterMode;

public class DomainRuleChangedEvent {
	private int rule;
	private RouterMode mode;
	public DomainRuleChangedEvent(int rule, RouterMode mode) {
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
