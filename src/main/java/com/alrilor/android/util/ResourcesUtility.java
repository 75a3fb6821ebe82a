/*
 * Reads string resources through the application's shared Resources, so callers need no Context.
 */
package com.alrilor.android.util;

import com.alrilor.android.AlriLorApplication;

public class ResourcesUtility {

    public static String getString(int resId) {
        return AlriLorApplication.resources.getString(resId);
    }
}
