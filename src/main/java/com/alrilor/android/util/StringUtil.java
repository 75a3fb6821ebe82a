package com.alrilor.android.util;

import inet.ipaddr.AddressStringParameters;
import inet.ipaddr.IPAddressString;
import inet.ipaddr.IPAddressStringParameters;

public class StringUtil {
    /**
     * Plain dotted IPv4 only: no IPv6, masks, wildcards, ranges, inet_aton short forms or empty
     * text.
     */
    private static final IPAddressStringParameters IPV4 = new IPAddressStringParameters.Builder()
            .allowEmpty(false).allowAll(false).allowSingleSegment(false).allowIPv6(false)
            .allowMask(false).allowPrefixOnly(false).allowWildcardedSeparator(false)
            .setRangeOptions(AddressStringParameters.RangeParameters.NO_RANGE)
            .allow_inet_aton(false).toParams();

    /**
     * True for an IPv4 address, alone or as a network with its prefix length, e.g. "10.1.2.3" or
     * "10.0.0.0/8" (prefix 0 to 32).
     */
    public static boolean isValidIPV4CIDR(String text) {
        return text != null && new IPAddressString(text, IPV4).isValid();
    }
}
