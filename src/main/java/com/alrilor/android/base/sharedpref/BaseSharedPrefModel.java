/*
 * Wraps an Android SharedPreferences file with an in-memory cache so repeated reads skip the disk.
 * Subclasses supply the file name and mode, usually by overriding getPrefName and getPrefMode, and
 * the context comes from the running application. While autoCommit is on, writes go straight to
 * disk. After setAutoCommit(false), put only updates dataMap until commit() flushes the changed
 * entries and turns autoCommit back on. dataMap holds current values, and dirtyMap records the
 * value last known to be on disk for each key, which commit uses to skip unchanged entries.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.alrilor.android.AlriLorApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseSharedPrefModel {

    /**
     * Starts true, so a plain put writes immediately.
     */
    private AtomicBoolean autoCommit = new AtomicBoolean(true);
    /**
     * When true, writes block on commit() even on platforms that offer apply().
     */
    private AtomicBoolean commitOnUiThread = new AtomicBoolean(false);

    /**
     * Local value for speed
     */
    private Map<String, Object> dataMap;
    private Map<String, Object> dirtyMap;
    private String prefName;
    private int prefMode;

    /**
     * Constructor
     */
    public BaseSharedPrefModel() {}
    public BaseSharedPrefModel(String _prefName, int _prefMode) {
        setPrefName(_prefName);
        setPrefMode(_prefMode);
    }
    public BaseSharedPrefModel(String _prefName, int _prefMode, boolean _commitOnUiThread) {
        setPrefName(_prefName);
        setPrefMode(_prefMode);
        setCommitOnUiThread(_commitOnUiThread);
    }

    private void commitEditor(Editor _editor) {
        // apply() writes asynchronously and exists from Gingerbread on. commit() blocks until the
        // write finishes and is used on older platforms or when commitOnUiThread is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
            commitOnUiThread.get() == false)
            _editor.apply();
        else
            _editor.commit();
    }

    private SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(getPrefName(),
                getPrefMode());
    }

    private void putData(Editor _editor, String _key, Object _value) {
        // Picks the typed editor method from the runtime class. Any other non-null object, such as
        // a String, is stored as its toString() text, and null becomes putString(key, null), which
        // SharedPreferences treats as removing the key.
        if (_value instanceof Integer) {
            _editor.putInt(_key, (Integer) _value);
        } else if (_value instanceof Boolean) {
            _editor.putBoolean(_key, (Boolean) _value);
        } else if (_value instanceof Long) {
            _editor.putLong(_key, (Long) _value);
        } else if (_value instanceof Float) {
            _editor.putFloat(_key, (Float) _value);
        } else if (_value != null) {
            _editor.putString(_key, _value.toString());
        } else {
            _editor.putString(_key, null);
        }
    }

    public void clear() {
        Editor _editor = getSharedPreferences().edit();
        _editor.clear();
        commitEditor(_editor);
        getDataMap().clear();
        getDirtyMap().clear();
        // Clearing also ends any pending batch, so later puts write immediately.
        setAutoCommit(true);
    }

    public void commit() {
        // With autoCommit on, every put was already written, so there is nothing to flush.
        if (autoCommit.get())
            return;

        Editor _editor = getSharedPreferences().edit();
        for (Entry<String, Object> _entry : getDataMap().entrySet()) {
            String _key = _entry.getKey();
            Object _value = _entry.getValue();
            // Compares by reference, not equals: an entry is skipped only when dirtyMap holds the
            // very same object, for example one loaded by get and never replaced.
            if (getDirtyMap().containsKey(_key) &&
                getDirtyMap().get(_key) == _value) {
                continue;
            }
            putData(_editor, _key, _value);
            // Records what was just written so a later commit skips it.
            getDirtyMap().put(_key, _value);
        }
        commitEditor(_editor);

        // After one flush the object returns to write-through mode; batching again needs another
        // setAutoCommit(false).
        setAutoCommit(true);
    }

    public <T> T get(String _key) { return get(_key, null); }

    @SuppressWarnings("unchecked")
    public <T> T get(String _key, T _defValue) {
        // A key is looked up on disk only when the cache lacks it.
        if (getDataMap().containsKey(_key) == false) {
            SharedPreferences _sp = getSharedPreferences();
            // key 가 없다면 그냥 넘김
            if (_sp.contains(_key)) {
                // When the key exists on disk, the whole file is loaded at once. Keys already in
                // the cache are kept, so unflushed puts are not overwritten by older disk values.
                Map<String, ?> _all = _sp.getAll();
                for (Entry<String, ?> x : _all.entrySet()) {
                    if (getDataMap().containsKey(x.getKey()))
                        continue;
                    getDataMap().put(x.getKey(), x.getValue());
                    getDirtyMap().put(x.getKey(), x.getValue());

                }
            }
        }

        // A key absent from both cache and disk yields the default and is not cached, while a key
        // cached with null yields null rather than the default. The cast is unchecked, so a stored
        // type that differs from what the caller expects fails with ClassCastException at the call
        // site.
        return getDataMap().containsKey(_key) ?
                (T) getDataMap().get(_key) : _defValue;
    }

    public Context getContext() {
        return AlriLorApplication.getCurrentApplication();
    }

    protected Map<String, Object> getDataMap() {
        if (dataMap == null)
            dataMap = new HashMap<String, Object>();
        return dataMap;
    }

    protected Map<String, Object> getDirtyMap() {
        if (dirtyMap == null)
            dirtyMap = new HashMap<String, Object>();
        return dirtyMap;
    }

    public int getPrefMode() {
        return prefMode;
    }

    public String getPrefName() {
        return prefName;
    }

    public void put(String _key, int _value) {
        put(_key, Integer.valueOf(_value));
    }

    public void put(String _key, long _value) {
        put(_key, Long.valueOf(_value));
    }

    public void put(String _key, Object _value) {
        // Only the disk write depends on autoCommit; the cache is always updated, so get sees the
        // new value at once either way.
        if (autoCommit.get()) {
            Editor _editor = getSharedPreferences().edit();
            putData(_editor, _key, _value);
            commitEditor(_editor);
        }
        getDataMap().put(_key, _value);
    }

    public void put(String _key, boolean _value) {
        put(_key, Boolean.valueOf(_value));
    }

    public void remove(String _key) {
        // The key is removed from disk and from both maps, and then commit() flushes any pending
        // batch if autoCommit is off.
        Editor _editor = getSharedPreferences().edit();
        _editor.remove(_key);
        commitEditor(_editor);
        getDataMap().remove(_key);
        getDirtyMap().remove(_key);

        commit();
    }

    public void setAutoCommit(boolean _autoCommit) {
        this.autoCommit.set(_autoCommit);
    }

    public void setCommitOnUiThread(boolean _commitOnUiThread) {
        this.commitOnUiThread.set(_commitOnUiThread);
    }

    protected void setDataMap(Map<String, Object> _dataMap) {
        this.dataMap = _dataMap;
    }

    protected void setDirtyMap(Map<String, Object> _dirtyMap) {
        this.dirtyMap = _dirtyMap;
    }

    public void setPrefMode(int _prefMode) {
        this.prefMode = _prefMode;
    }

    public void setPrefName(String _prefName) {
        this.prefName = _prefName;
    }
}
