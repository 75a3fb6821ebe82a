/*
 * Carries the protocol settings of one server: encryption method, password, padding length and
 * timeout. They are filled from another instance, from URL query parameters, or field by field.
 */
package com.alrilor.android.model;

import java.util.Map;

public class MkProtoServerSettingDto {
    /**
     * Port that MkProtoServerDto.parse uses when a share link gives none.
     */
    public static final int    WELL_KNOW_MKPROTO_PORT = 9666;
    public static final String PADDING_LENGTH         = "padding_length";
    public static final String TIMEOUT                = "timeout";

    private String encrypt_method;
    private String encrypt_pass;
    private int padding_length;
    private int timeout;

    /**
     * Copies all four fields, including nulls and zeros, so this object then mirrors dto exactly.
     */
    public void update(MkProtoServerSettingDto dto) {
        this.setEncrypt_method(dto.getEncrypt_method());
        this.setEncrypt_pass(dto.getEncrypt_pass());
        this.setPadding_length(dto.getPadding_length());
        this.setTimeout(dto.getTimeout());
    }

    public void updateByQueryMap(Map<String, String> queryMap) {
        if (queryMap == null) {
            return;
        }
        // Keys match case-insensitively, e.g. "Timeout=30" sets timeout to 30, and other keys are
        // ignored. A non-integer value throws NumberFormatException. Fields set by keys visited
        // earlier, in the map's unspecified order, stay set.
        for (String key : queryMap.keySet()) {
            if (key.equalsIgnoreCase(PADDING_LENGTH)) {
                this.setPadding_length(Integer.parseInt(queryMap.get(key)));
            }
            if (key.equalsIgnoreCase(TIMEOUT)) {
                this.setTimeout(Integer.parseInt(queryMap.get(key)));
            }
        }
    }

    public String getEncrypt_method() {
        return encrypt_method;
    }

    public void setEncrypt_method(String encrypt_method) {
        this.encrypt_method = encrypt_method;
    }

    public String getEncrypt_pass() {
        return encrypt_pass;
    }

    public void setEncrypt_pass(String encrypt_pass) {
        this.encrypt_pass = encrypt_pass;
    }

    public int getPadding_length() {
        return padding_length;
    }

    public void setPadding_length(int padding_length) {
        this.padding_length = padding_length;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
