package com.alrilor.android;

/**
 * Receives the theme switch broadcast by AlriLorApplication.notifyByThemeChanged: first
 * loadingCurrentTheme applies the stored MarioTheme, then notifyByThemeChanged re-colours the
 * views.
 */
public interface ThemeChangeObserver {
    void loadingCurrentTheme();

    void notifyByThemeChanged();
}
