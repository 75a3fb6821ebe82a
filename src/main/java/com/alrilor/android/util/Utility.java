package com.alrilor.android.util;

public class Utility {

    /**
     * Keeps only the digits: "+82 10-1234" gives "82101234". Null gives null.
     */
    public static String getOnlyNumber(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[^0-9]", "");
    }
}
