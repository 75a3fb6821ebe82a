package com.alrilor.android.util;

import java.nio.charset.StandardCharsets;

/**
 * Request and response bodies travel as hex text of their UTF-8 JSON.
 */
public class ProxyUtility {
    private static Logger logger = Logger.getLogger(ProxyUtility.class);
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String stringToHex(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Whitespace around the text is ignored. Null, an odd length or a non-hex digit gives null,
     * which the callers report as a failed request.
     */
    public static String hexStringToString(String hex) {
        if (hex == null) {
            return null;
        }
        String text = hex.trim();
        if (text.length() % 2 != 0) {
            logger.w("response is not hex text, odd length " + text.length());
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                logger.w("response is not hex text, bad digit at " + (i * 2));
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
