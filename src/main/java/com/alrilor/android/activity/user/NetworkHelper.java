package com.alrilor.android.activity.user;

import okhttp3.MediaType;

/**
 * Shared bits of the account calls: the content type of their hex bodies and the scheme choice
 * that goes with the app language.
 */
public class NetworkHelper {
    /**
     * Content type of every hex request body (MD5 of the version followed by the hex JSON).
     */
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * True when the https hosts are in use. AlriLorApplication.getServer picks http hosts only for
     * Simplified Chinese, so any other language, or none, means https.
     */
    public static boolean isSecure(String language) {
        return !"zh".equalsIgnoreCase(language);
    }
}
