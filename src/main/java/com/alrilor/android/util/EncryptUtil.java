package com.alrilor.android.util;

/**
 * Same digest as CryptoUtility, under the name ProfileFragment uses.
 */
public class EncryptUtil {

    public static String MD5(String text) {
        return CryptoUtility.MD5(text);
    }
}
