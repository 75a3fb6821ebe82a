/*
 * Stored form of a rule. Enum-valued settings are kept as int indexes, and per-row sync metadata
 * (_dirty, _deleted, _mtime, _hidden) is kept beside them. update copies a RuleDto into the row
 * after the base class copies its own part, and plain getters and setters expose each column to
 * the DAO layer.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.model.RuleDto;
import com.alrilor.android.persistence.base.BaseApiEntity;

public class RuleEntity extends BaseApiEntity {
    private String user_id;

    private String name;

    /**
     * The column RuleDao and RuleDataSource filter on, queried as 1 for domain rules and 0 for IP
     * rules.
     */
    private boolean domain_rule;

    /**
     * Holds getIndex() of the DTO's rule type rather than the enum itself; target_type and
     * dns_resolv_type below follow the same scheme.
     */
    private int rule_type;

    private int target_type;

    private int dns_resolv_type;

    private String _id;

    /**
     * A new entity starts out clean, undeleted, visible and with mtime 0 until update copies real
     * values in.
     */
    private boolean _dirty = false;

    private boolean _deleted = false;

    private long _mtime = 0;

    private boolean _hidden = false;

    /**
     * The base part is copied first, then every field here is overwritten. The DTO's rule type,
     * target and DNS resolve type must be non-null, since getIndex() is called on each.
     */
    public void update(RuleDto dto) {
        super.update(dto);
        this.user_id = dto.getUser_id();
        this.name = dto.getName();
        this._id = dto.get_id();
        this._dirty = dto.is_dirty();
        this._deleted = dto.is_deleted();
        this._mtime = dto.get_mtime();
        this._hidden = dto.is_hidden();
        this.domain_rule = dto.isDomain_rule();
        this.rule_type = dto.getRule_type().getIndex();
        this.target_type = dto.getTarget().getIndex();
        this.dns_resolv_type = dto.getDns_resolv().getIndex();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getRule_type() {
        return rule_type;
    }

    public void setRule_type(int rule_type) {
        this.rule_type = rule_type;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public int getDns_resolv_type() {
        return dns_resolv_type;
    }

    public void setDns_resolv_type(int dns_resolv_type) {
        this.dns_resolv_type = dns_resolv_type;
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
