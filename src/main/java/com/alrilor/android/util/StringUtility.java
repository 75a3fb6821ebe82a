/*
 * Text helpers shared across the app: emptiness checks, formatting in a fixed English locale, and
 * readable byte counts and rates. getSpeedText rounds a rate and passes it to getBytesText.
 * validIP accepts IPv4 through a regex and IPv6 through the IPAddress library.
 */
package com.alrilor.android.util;

import java.util.Locale;
import java.util.regex.Pattern;

import inet.ipaddr.IPAddressString;

public class StringUtility {
    /**
     * One decimal octet from 0 to 255 with no leading zero, so "01" and "256" fail.
     */
    private static final String OCTET = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    private static final Pattern IPV4 = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");
    private static final String[] BYTE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator and ASCII digits whatever the device
     * language is.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String removeLineFeed(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r", "").replace("\n", "");
    }

    /**
     * A byte count in 1024 steps: 512 gives "512 B", 1536 gives "1.50 KB".
     */
    public static String getBytesText(long bytes) {
        double value = bytes;
        int unit = 0;
        // Stops at TB, so 2048 TB stays "2048.00 TB". Math.abs lets negative counts scale too.
        while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + " " + BYTE_UNITS[0];
        }
        return String.format(Locale.ENGLISH, "%.2f %s", value, BYTE_UNITS[unit]);
    }

    /**
     * A rate in bytes per second, e.g. "1.50 KB/s".
     */
    public static String getSpeedText(float bytesPerSecond) {
        // Rounds to a whole byte first: 1535.6 becomes 1536, which gives "1.50 KB/s".
        return getBytesText(Math.round(bytesPerSecond)) + "/s";
    }

    /**
     * True for a literal IPv4 or IPv6 address (no host names, nothing is looked up).
     */
    public static boolean validIP(String text) {
        if (text == null) {
            return false;
        }
        if (IPV4.matcher(text).matches()) {
            return true;
        }
        // The colon check skips the parser for text that cannot be IPv6: "::1" passes, a host name
        // without a colon fails at once.
        return text.indexOf(':') >= 0 && new IPAddressString(text).isIPv6();
    }
}
