package com.alrilor.android.util;

import java.util.regex.Pattern;

public class StringUtil {
    private static final String OCTET = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    private static final Pattern IPV4_CIDR = Pattern.compile(
            "^" + OCTET + "(\\." + OCTET + "){3}/(3[0-2]|[12]?[0-9])$");

    /**
     * True for an IPv4 network written as address/prefix, e.g. "10.0.0.0/8".
     */
    public static boolean isValidIPV4CIDR(String text) {
        return text != null && IPV4_CIDR.matcher(text).matches();
    }
}
