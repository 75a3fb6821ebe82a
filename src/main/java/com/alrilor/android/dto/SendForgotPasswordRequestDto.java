/*
 * Carries the forgot-password request fields and the reply's error as plain fields with getter and
 * setter pairs and no other logic.
 */
package com.alrilor.android.dto;

/**
 * Body of the forgot-password call and its reply. A reply without error means the reset mail
 * was sent.
 */
public class SendForgotPasswordRequestDto {
    private String email;
    private String version;
    private String platform;
    private String lang;
    /**
     * Stays false unless it is set or present in the reply.
     */
    private boolean secure;
    /**
     * Null or empty when the reset mail was sent, and set only by a failed reply.
     */
    private String error;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
