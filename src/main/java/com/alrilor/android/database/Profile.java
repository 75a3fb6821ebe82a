/*
 * Mutable holder for one connection profile's settings: server host and ports, password, method,
 * route and several boolean options, plus two long counters and an ordering value. Each field
 * starts with a default, so a new instance is usable before any setter runs. Getters use the bare
 * field name with no get prefix, and every setter stores its argument as given, with no range or
 * null check.
 */
package com.alrilor.android.database;

import java.util.Date;

public class Profile {
    /**
     * Starts at 0 until setId assigns a real id.
     */
    private int id = 0;

    private String name = "Untitled";

    private String host = "";

    /**
     * Defaults to 1080, while remotePort below defaults to 8388; setters accept any int, so
     * callers keep them within 0 to 65535.
     */
    private int localPort = 1080;

    private int remotePort = 8388;

    private String password = "";

    /**
     * Cipher name string with default "aes-256-cfb"; stored verbatim.
     */
    private String method = "aes-256-cfb";

    private String route = "all";

    private boolean proxyApps = false;

    private boolean bypass = false;

    private boolean udpdns = false;

    private boolean auth = false;
    
    private boolean ipv6 = false;

    private String individual = "";

    /**
     * tx and rx are long counters that start at 0 and change only through their setters.
     */
    private long tx = 0;

    private long rx = 0;

    /**
     * Has no initializer, so it takes the long default of 0.
     */
    private long userOrder;

    /**
     * Taken when the object is constructed and final, so it cannot be reassigned later.
     */
    private final Date addedDate = new Date();

    public boolean auth() {
        return auth;
    }

    public void setAuth(final boolean auth) {
        this.auth = auth;
    }

    public boolean bypass() {
        return bypass;
    }

    public void setBypass(final boolean bypass) {
        this.bypass = bypass;
    }

    public String host() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public int id() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String individual() {
        return individual;
    }

    public void setIndividual(final String individual) {
        this.individual = individual;
    }

    public boolean ipv6() {
        return ipv6;
    }

    public void setIpv6(final boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public int localPort() {
        return localPort;
    }

    public void setLocalPort(final int localPort) {
        this.localPort = localPort;
    }

    public String method() {
        return method;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public String name() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String password() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public boolean proxyApps() {
        return proxyApps;
    }

    public void setProxyApps(final boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public int remotePort() {
        return remotePort;
    }

    public void setRemotePort(final int remotePort) {
        this.remotePort = remotePort;
    }

    public String route() {
        return route;
    }

    public void setRoute(final String route) {
        this.route = route;
    }

    public long rx() {
        return rx;
    }

    public void setRx(final long rx) {
        this.rx = rx;
    }

    public long tx() {
        return tx;
    }

    public void setTx(final long tx) {
        this.tx = tx;
    }

    public boolean udpdns() {
        return udpdns;
    }

    public void setUdpdns(final boolean udpdns) {
        this.udpdns = udpdns;
    }

    public long userOrder() {
        return userOrder;
    }

    public void setUserOrder(final long userOrder) {
        this.userOrder = userOrder;
    }
}
