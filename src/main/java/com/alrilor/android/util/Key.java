/*
 * Supplies fixed key strings through static accessor methods. Each accessor returns a private
 * constant whose text matches its own name, so isNAT() returns "isNAT". Callers get the strings
 * only through these methods, never from the fields directly.
 */
package com.alrilor.android.util;

public class Key {


    /**
     * The literals are case-sensitive, so changing one changes the key every caller sees, while
     * renaming an accessor only affects call sites.
     */
    private static final String remotePort = "remotePort";
    private static final String encMethod = "encMethod";
    private static final String profileName = "profileName";

    private static final String proxy = "proxy";
    private static final String sitekey = "sitekey";



    private static final String profiles = "profiles";

    private static final String localPort = "localPort";

    private static final String proxied = "proxied";

    private static final String profileId = "profileId";
    private static final String isNAT = "isNAT";
    private static final String route = "route";
    private static final String isAuth = "isAuth";
    private static final String isProxyApps = "isProxyApps";
    private static final String isBypassApps = "isBypassApps";
    private static final String isUdpDns = "isUdpDns";
    private static final String isIpv6 = "isIpv6";

    private static final String isAutoConnect = "isAutoConnect";

    private static final String isRunning = "isRunning";

    private static final String stat = "stat";


    /**
     * The accessors hold no state, and each returns the same interned String instance on every
     * call.
     */
    public static String remotePort(){
        return remotePort;
    }
    public static String encMethod(){
        return encMethod;
    }
    public static String profileName(){
        return profileName;
    }
    public static String proxy(){
        return proxy;
    }
    public static String sitekey(){
        return sitekey;
    }
    public static String localPort(){
        return localPort;
    }
    public static String proxied(){
        return proxied;
    }
    public static String profileId(){
        return profileId;
    }
    public static String isNAT(){
        return isNAT;
    }
    public static String route(){
        return route;
    }
    public static String isAuth(){
        return isAuth;
    }
    public static String isProxyApps(){
        return isProxyApps;
    }
    public static String isBypassApps(){
        return isBypassApps;
    }
    public static String isUdpDns(){
        return isUdpDns;
    }
    public static String isIpv6(){
        return isIpv6;
    }
    public static String isAutoConnect(){
        return isAutoConnect;
    }
    public static String stat(){
        return stat;
    }
}
