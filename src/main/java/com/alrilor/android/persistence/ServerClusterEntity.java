/*
 * Bean of a server cluster for Sugar, keeping a websocket endpoint in parts together with login
 * fields and an encryption method name.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;

/**
 * Stored form of a server cluster (ServerClusterDto): its websocket endpoint and credentials.
 */
public class ServerClusterEntity extends BaseApiEntity {
    /**
     * scheme, host, port and path are separate columns. port is 0 until set, and nothing here
     * joins them into a URL.
     */
    private String scheme;
    private String host;
    private int port;
    private String path;
    /**
     * username, pass and encrypt_method are plain String columns, so each one that is set joins a
     * getByExample filter.
     */
    private String username;
    private String pass;
    private String encrypt_method;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEncrypt_method() {
        return encrypt_method;
    }

    public void setEncrypt_method(String encrypt_method) {
        this.encrypt_method = encrypt_method;
    }
}
