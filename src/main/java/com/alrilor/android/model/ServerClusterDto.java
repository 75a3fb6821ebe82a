package com.alrilor.android.model;

import com.alrilor.android.model.base.BaseApiDto;

/**
 * The websocket endpoint of a server cluster and the credentials for it. The field names are the
 * JSON keys the router reads in the add-cluster event, so subclasses must not declare them again.
 */
public class ServerClusterDto extends BaseApiDto {
    private String scheme;
    private String host;
    private int port;
    private String path;
    private String username;
    private String pass;
    private String encrypt_method;

    /**
     * One cluster per endpoint and user, for example "wss://alice@ws.example:443/scofield/michael/event_v2".
     */
    public String getClusterIdentity() {
        return new StringBuilder().append(scheme).append("://").append(username).append("@")
                .append(host).append(":").append(port).append(path).toString();
    }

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
