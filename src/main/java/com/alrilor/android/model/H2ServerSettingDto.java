/*
 * Holds the TLS options for one server: a server name and a TLS-off flag. They can be copied from
 * another instance or read from parsed URL query parameters.
 */
package com.alrilor.android.model;

import java.util.Map;

public class H2ServerSettingDto {
    public static final String SNI    = "sni";
    public static final String TLS_OFF = "tls_off";

    private String sni;
    private boolean tls_off;

    public void update(H2ServerSettingDto dto) {
        this.setSni(dto.getSni());
        this.setTls_off(dto.isTls_off());
    }

    public void updateByQueryMap(Map<String, String> queryMap) {
        if (queryMap == null) {
            return;
        }

        for (String key : queryMap.keySet()) {
            // Keys match case-insensitively. Boolean.parseBoolean yields true only for "true" in
            // any case, so "1", "yes" or a missing value set the flag to false.
            if (key.equalsIgnoreCase(TLS_OFF)) {
                this.setTls_off(Boolean.parseBoolean(queryMap.get(key)));
            }
        }
    }

    public String getSni() {
        return sni;
    }

    public boolean isTls_off() {
        return tls_off;
    }

    public void setSni(String sni) {
        this.sni = sni;
    }

    public void setTls_off(boolean tls_off) {
        this.tls_off = tls_off;
    }
}
