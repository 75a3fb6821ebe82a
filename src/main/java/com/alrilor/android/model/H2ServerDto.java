/*
 * Extends the server entry with HTTP/2 settings held in an H2ServerSettingDto, and exposes its sni
 * and tls_off values directly.
 */
package com.alrilor.android.model;

import com.alrilor.android.util.Logger;

public class H2ServerDto extends CloudServerDto {

    private static Logger logger = Logger.getLogger(H2ServerDto.class);

    public static final String HTTP2_PROTO = "h2";
    public static final String HTTP2_PROTO_TYPE = "http2";


    private H2ServerSettingDto setting = new H2ServerSettingDto();


    /**
     * Narrows the return type, so callers get the HTTP/2 settings instead of the session.
     */
    @Override
    public H2ServerSettingDto getServerSettingDto() {
        return setting;
    }

    /**
     * Setting values are merged only when other is also an H2ServerDto, and they go into the
     * existing setting object.
     */
    @Override
    public void update(CloudServerDto other) {
        super.update(other);
        if (other instanceof H2ServerDto) {
            H2ServerDto tmpData = (H2ServerDto) other;
            this.setting.update(tmpData.getSetting());

        }
    }

    /**
     * Joins host and port with a colon: host h and port 443 give "h:443", and a null host appears
     * as the text null.
     */
    public String genLocalId() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getHost()).append(":").append(getPort());
        return buffer.toString();
    }

    public String getSni() {
        return setting.getSni();
    }

    public boolean isTls_off() {
        return setting.isTls_off();
    }

    public void setSni(String sni) {
        setting.setSni(sni);
    }

    public void setTls_off(boolean tls_off) {
        setting.setTls_off(tls_off);
    }

    public H2ServerSettingDto getSetting() {
        return setting;
    }

    public void setSetting(H2ServerSettingDto setting) {
        this.setting = setting;
    }
}
