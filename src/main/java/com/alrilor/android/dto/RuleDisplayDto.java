/*
 * Holds a display copy of a rule in which the rule type, target and DNS resolution are stored as
 * plain int indexes instead of the objects `RuleDto` exposes. `create` builds one from a
 * `RuleDto`, and the accessors read and write each field directly. Two copies count as the same
 * rule when their rule type, target and name ignoring case match. The dirty, deleted and hidden
 * flags and the modification time are copied along but play no part in that identity.
 */
package com.alrilor.android.dto;

import com.alrilor.android.model.RuleDto;

public class RuleDisplayDto {


    protected String _id;
    protected String name;
    /**
     * Rule type and target start at index 0 until `create` or a setter fills them in.
     */
    protected int rule_type = 0;
    protected int target = 0;
    protected int dns_resolv;

    /**
     * The state flags start false and the modification time starts at 0, so a bare instance reads
     * as unchanged, present and visible.
     */
    protected boolean _dirty = false;
    protected boolean _deleted = false;

    protected long _mtime = 0;
    protected boolean _hidden = false;


    /**
     * Reads every field from `dto` and turns the type, target and DNS resolution into ints through
     * `getIndex()`. Those three getters must return non-null values, or this throws
     * NullPointerException.
     */
    public static RuleDisplayDto create(RuleDto dto){
        RuleDisplayDto ruleDisplayDto = new RuleDisplayDto();
        ruleDisplayDto.set_id(dto.get_id());
        ruleDisplayDto.setName(dto.getName());
        ruleDisplayDto.setRule_type(dto.getRule_type().getIndex());
        ruleDisplayDto.setTarget(dto.getTarget().getIndex());
        ruleDisplayDto.setDns_resolv(dto.getDns_resolv().getIndex());
        ruleDisplayDto.set_dirty(dto.is_dirty());
        ruleDisplayDto.set_deleted(dto.is_deleted());
        ruleDisplayDto.set_mtime(dto.get_mtime());
        ruleDisplayDto.set_hidden(dto.is_hidden());
        return ruleDisplayDto;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    /**
     * One rule is one name (case-insensitive) of one type for one target: the key a removal or a
     * repeated add is matched by in the service's rule set. The flags and times are not part of it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RuleDisplayDto)) {
            return false;
        }
        RuleDisplayDto other = (RuleDisplayDto) o;
        return rule_type == other.rule_type && target == other.target
                && (name == null ? other.name == null : name.equalsIgnoreCase(other.name));
    }

    /**
     * Lowercases the name with `Locale.ROOT` before hashing, so names that differ only in case,
     * such as "Mail" and "mail", give the same hash, as `equals` needs.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(name == null ? null : name.toLowerCase(java.util.Locale.ROOT), rule_type, target);
    }
}
