package com.alrilor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen UI language ("en", "zh") in the given context's own preferences, so it works
 * in attachBaseContext before the application is set up. onAttach wraps a base context in a
 * configuration that carries the saved (or default) language.
 */
public class LocaleHelper {
    private static final String PREFS_NAME = "LocaleHelper";
    private static final String KEY_LANGUAGE = "selected_language";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return updateResources(context, getPersistedLanguage(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    public static boolean isSimplifiedChinese(Context context) {
        return "zh".equalsIgnoreCase(getLanguage(context));
    }

    /**
     * Saves the language. The returned context carries the new configuration; screens already
     * open keep theirs until they are created again.
     */
    public static Context setLocale(Context context, String language) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_LANGUAGE, defaultLanguage);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Not in place: that would change the configuration the app's contexts share, and
        // AppCompat would then drop the locale from the next screen's configuration.
        return context.createConfigurationContext(configuration);
    }
}
