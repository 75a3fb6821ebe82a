/*
 * Keeps three theme package names in a private preference file named theme, using the inherited
 * one-argument get and two-argument put: the applied theme, the most recently added theme and an
 * add-stat theme. Each getter and setter pair shares one key constant.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

public class ThemeSharedPrefModel extends BaseSharedPrefModel {
    private static String PREF_KEY = "theme";

    @Override
    public int getPrefMode() {
        // This names the private mode directly, where StatPreference returns the literal 0.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPrefName() {
        return PREF_KEY;
    }

    private static ThemeSharedPrefModel instance = new ThemeSharedPrefModel();

    private static final String KEY_ADDSTAT_THEME_PACKAGE_NAME = "addstat_theme_package_name";

    private static final String KEY_RECENT_ADDED_THEME_PACKAGE_NAME = "recent_added_theme_package_name";

    private static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    /**
     * Returns the instance created when the class loads, and builds a new one only if the field is
     * null.
     */
    public static ThemeSharedPrefModel get() {
        if(instance == null) {
            instance = new ThemeSharedPrefModel();
        }
        return instance;
    }
    public String getAddStatThemePackageName(){
        return get(KEY_ADDSTAT_THEME_PACKAGE_NAME);
    }

    public String getRecentAddedThemePackageName(){
        return get(KEY_RECENT_ADDED_THEME_PACKAGE_NAME);
    }

    public String getThemePackageName(){
        return get(KEY_THEME_PACKAGE_NAME);
    }

    public void setAddStatThemePackageName(String packageName ){
        put(KEY_ADDSTAT_THEME_PACKAGE_NAME,packageName);
    }

    public void setRecentAddedThemePackageName(String packageName ){
        put(KEY_RECENT_ADDED_THEME_PACKAGE_NAME,packageName);
    }

    public void setThemePackageName(String packageName ){
        put(KEY_THEME_PACKAGE_NAME,packageName);
    }
}
