/*
 * Models a user's routing rule with typed kind, target and DNS-resolution fields, plus sync
 * metadata (_id, _dirty, _deleted, _mtime, _hidden). Three update overloads overwrite every field
 * from a persistence entity, another RuleDto or a display DTO. Stored codes are turned back into
 * enums through each type's getType.
 */
package com.alrilor.android.model;

import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.RuleEntity;

public class RuleDto extends BaseApiDto {

	public static final String USER_ID_COLUMN = "user_id";
	public static final String NAME_COLUMN = "name";
	public static final String RULE_TYPE_COLUMN = "rule_type";
	public static final String DOMAIN_RULE_COLUMN = "domain_rule";

	private String user_id;
	private String name;
	/**
	 * The enum fields start as DUMMY rather than null, so getters return a value before any
	 * update. RuleDisplayDto's constructor depends on this when it calls getIndex.
	 */
	private RuleType rule_type = RuleType.DUMMY;
	private TargetType target = TargetType.DUMMY;
	private DnsResolvType dns_resolv = DnsResolvType.DUMMY;
	private boolean domain_rule;

	private String _id;
	private boolean _dirty = false;
	private boolean _deleted = false;
	/**
	 * An mtime of 0 marks a record that has not been given a time yet by any update or setter.
	 */
	private long _mtime = 0;
	private boolean _hidden = false;

	/**
	 * Calls super.update first, so the base DTO state is filled, then overwrites every field
	 * declared here. Codes go through the getType overload that matches the entity value's type.
	 * The int overloads fall back to DUMMY on an unknown code, but the String overloads return
	 * null for an unknown name.
	 */
	public void update(RuleEntity entity) {
		super.update(entity);
		this.user_id = entity.getUser_id();
		this.name = entity.getName();

		this._id = entity.get_id();
		this._dirty = entity.is_dirty();
		this._deleted = entity.is_deleted();
		this._mtime = entity.get_mtime();
		this._hidden = entity.is_hidden();

		this.domain_rule = entity.isDomain_rule();
		this.rule_type = RuleType.getType(entity.getRule_type());
		this.target = TargetType.getType(entity.getTarget_type());
		this.dns_resolv = DnsResolvType.getType(entity.getDns_resolv_type());
	}

	/**
	 * Copies every field, enum references included, from another RuleDto. It does not call
	 * super.update, so inherited state keeps its current values.
	 */
	public void update(RuleDto updated) {
		this.user_id = updated.getUser_id();
		this.name = updated.getName();

		this._id = updated.get_id();
		this._dirty = updated.is_dirty();
		this._deleted = updated.is_deleted();
		this._mtime = updated.get_mtime();
		this._hidden = updated.is_hidden();

		this.domain_rule = updated.isDomain_rule();
		this.rule_type = updated.getRule_type();
		this.target = updated.getTarget();
		this.dns_resolv = updated.getDns_resolv();
	}

	/**
	 * user_id and domain_rule come from the arguments, not from updated, so the caller decides
	 * them. The name, sync fields and the three codes are read from the display object, and the
	 * codes are turned back into enums through getType.
	 */
	public void update(com.alrilor.android.dto.RuleDisplayDto updated, String user_id, boolean domain_rule) {
		this.user_id = user_id;
		this.name = updated.getName();

		this._id = updated.get_id();
		this._dirty = updated.is_dirty();
		this._deleted = updated.is_deleted();
		this._mtime = updated.get_mtime();
		this._hidden = updated.is_hidden();

		this.domain_rule = domain_rule;
		this.rule_type = RuleType.getType(updated.getRule_type());
		this.target = TargetType.getType(updated.getTarget());
		this.dns_resolv = DnsResolvType.getType(updated.getDns_resolv());
	}

	public RuleDto() {
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public DnsResolvType getDns_resolv() {
		return dns_resolv;
	}

	public void setDns_resolv(DnsResolvType dns_resolv) {
		this.dns_resolv = dns_resolv;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public boolean is_dirty() {
		return _dirty;
	}

	public void set_dirty(boolean _dirty) {
		this._dirty = _dirty;
	}

	public boolean is_deleted() {
		return _deleted;
	}

	public void set_deleted(boolean _deleted) {
		this._deleted = _deleted;
	}

	public long get_mtime() {
		return _mtime;
	}

	public void set_mtime(long _mtime) {
		this._mtime = _mtime;
	}

	public boolean is_hidden() {
		return _hidden;
	}

	public void set_hidden(boolean _hidden) {
		this._hidden = _hidden;
	}

	public boolean isDomain_rule() {
		return domain_rule;
	}

	public void setDomain_rule(boolean domain_rule) {
		this.domain_rule = domain_rule;
	}
}
