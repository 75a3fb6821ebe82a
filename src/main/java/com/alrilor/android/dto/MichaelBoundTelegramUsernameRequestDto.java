package com.alrilor.android.dto;

/**
 * Body of the bind-Telegram call and its reply. The reply carries the bound username; an
 * error that is null or empty means success.
 */
public class MichaelBoundTelegramUsernameRequestDto {
    private String sid;
    private String username;
    private String version;
    private String platform;
    private String error;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
