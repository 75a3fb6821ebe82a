package com.alrilor.android.util;

import android.content.pm.ApplicationInfo;

import com.alrilor.android.AlriLorApplication;

/**
 * Build flavour switches. Debug mode follows the installed app's debuggable flag; a build that is
 * not debuggable is a market (store) build.
 */
public class BandConfig {

    public static boolean isDebugMode() {
        AlriLorApplication application = AlriLorApplication.getCurrentApplication();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMarketMode() {
        return !isDebugMode();
    }
}
