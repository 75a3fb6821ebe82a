/*
 * Bean of a ping or speed-test target for Sugar: descriptive strings, then the endpoint as host,
 * port, path and query, beside the inherited id and sync fields.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;

/**
 * Stored form of a ping / speed-test target (PingHostDto without its test state).
 */
public class PingHostEntity extends BaseApiEntity {
    private String name;
    private String city;
    private String country;
    private String provider;
    /**
     * The endpoint is split into parts and no scheme is stored. port is 0 until set.
     */
    private String host;
    private int port;
    /**
     * path and query are plain strings, so a null one is left out of a getByExample filter, as are
     * the other null String fields.
     */
    private String path;
    private String query;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
