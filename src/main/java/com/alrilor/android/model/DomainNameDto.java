/*
 * Holds one domain rule: a name, a category whose constants are PROXY, DIRECT or REJECT, the
 * owning user id, and dirty, deleted and hidden flags with a modification time. update copies one
 * record's data over another's. The column constants hold the field names as text.
 */
package com.alrilor.android.model;

import com.alrilor.android.model.base.BaseApiDto;

public class DomainNameDto extends BaseApiDto {
    public static final String NAME_COLUMN = "name";
    public static final String CATEGORY_COLUMN = "category";
    public static final String USER_ID_COLUMN = "user_id";
    public static final String CATEGORY_PROXY = "PROXY";
    public static final String CATEGORY_DIRECT = "DIRECT";
    public static final String CATEGORY_REJECT = "REJECT";
    private String name;
    private String category;
    private String user_id;
    private String _id;
    /**
     * New records start with every flag false and an mtime of 0.
     */
    private boolean _dirty = false;
    private boolean _deleted = false;
    private long _mtime = 0;
    private boolean _hidden = false;

    /**
     * Copies the online id, name, category, flags and mtime from domain. The local _id and user_id
     * are kept, so a record can be refreshed without changing its own id or owner.
     */
    public void update(DomainNameDto domain){
        this.setOnlineId(domain.getOnlineId());
        this.setName(domain.getName());
        this.setCategory(domain.getCategory());
        this.set_dirty(domain.is_dirty());
        this.set_deleted(domain.is_deleted());
        this.set_mtime(domain.get_mtime());
        this.set_hidden(domain.is_hidden());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
