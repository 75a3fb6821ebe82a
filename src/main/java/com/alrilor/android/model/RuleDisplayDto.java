/*
 * Holds a flattened copy of a rule for display. Its enum-typed fields are stored as the enums'
 * numeric codes, and the sync flags and modification time are copied as plain values.
 */
package com.alrilor.android.model;

public class RuleDisplayDto {

	private String name;
	/**
	 * These hold getIndex() codes, not ordinals, so an IP_CIDR rule stores 1001 and a DIRECT
	 * target stores 4.
	 */
	private int rule_type; // RuleType
	private int target; // TargetType
	private int dns_resolv; // DnsResolvType

	/**
	 * The no-arg constructor leaves the flags false, mtime 0 and name null.
	 */
	private boolean dirty = false;
	private boolean deleted = false;
	private boolean hidden = false;
	private long mtime;

	public RuleDisplayDto() {
	}

	/**
	 * Reads getIndex() on each enum field, so rule and those three fields must be non-null. A
	 * fresh RuleDto has them set to DUMMY, which yields code 0 for each.
	 */
	public RuleDisplayDto(RuleDto rule) {
		this.name = rule.getName();
		this.rule_type = rule.getRule_type().getIndex();
		this.target = rule.getTarget().getIndex();
		this.dns_resolv = rule.getDns_resolv().getIndex();

		this.dirty = rule.is_dirty();
		this.deleted = rule.is_deleted();
		this.mtime = rule.get_mtime();
		this.hidden = rule.is_hidden();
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

	public int getDns_resolv() {
		return dns_resolv;
	}

	public void setDns_resolv(int dns_resolv) {
		this.dns_resolv = dns_resolv;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
