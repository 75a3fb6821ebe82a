package com.alrilor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings (keys in BaseConstants) in the default shared preferences. Every put is
 * applied at once, so commit() has nothing left to write.
 */
public class PrefUtil {
    private final SharedPreferences prefs;

    private PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefUtil make(Context context) {
        return new PrefUtil(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Null when the key is not stored.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void commit() {
    }
}
