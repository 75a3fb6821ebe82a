package com.alrilor.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as sent to the server: name (get), code (getNumeric) and platform. setup
 * reads them from the package once a Context is at hand.
 */
public class Version {
    private static Logger logger = Logger.getLogger(Version.class);
    private static final String PLATFORM = "android";

    private static String versionName = "";
    private static int versionCode = 0;

    @SuppressWarnings("deprecation")
    public static void setup(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName != null ? info.versionName : "";
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.e(e);
        }
    }

    public static String get() {
        return versionName;
    }

    public static int getNumeric() {
        return versionCode;
    }

    public static String getPlatform() {
        return PLATFORM;
    }
}
