/*
 * Holds one domain-name row: name, user_id, category and _id strings, the _dirty, _deleted and
 * _hidden flags, and an _mtime stamp, each with a plain getter and setter. The column strings that
 * DomainNameDataSource queries ("name", "user_id", "_dirty") match these field names.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;

public class DomainNameEntity extends BaseApiEntity{
	private String name;
	private String user_id;
	private String category;
	private String _id;
	/**
	 * New instances start not dirty, not deleted, not hidden and with _mtime 0; the string fields
	 * start null.
	 */
	private boolean _dirty = false;
	private boolean _deleted = false;
	private long _mtime = 0;
	private boolean _hidden = false;
	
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
