package com.alrilor.android.model;

import com.google.gson.GsonBuilder;
import com.alrilor.android.util.Logger;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class MkProtoServerDto extends CloudServerDto {
    public  static final String MK_PROTO_TYPE = "mkproto";
    public  static final String MK_PROTO      = "ss";

    private static Logger logger = Logger.getLogger(MkProtoServerDto.class);

    /**
     * Holds every protocol-specific field. The accessors below read and write through it, so it
     * must not be null when they are called.
     */
    private              MkProtoServerSettingDto setting = new MkProtoServerSettingDto();

    @Override
    public MkProtoServerSettingDto getServerSettingDto() {
        return setting;
    }

    /**
     * Inherited fields are copied first. The setting fields are copied into the existing setting
     * object only when dto is also a MkProtoServerDto, so a plain CloudServerDto leaves them
     * unchanged.
     */
    @Override
    public void update(CloudServerDto dto) {
        super.update(dto);
        if (dto instanceof MkProtoServerDto) {
            this.setting.update(((MkProtoServerDto) dto).getSetting());
        }
    }

    /**
     * Identifies the server by host and port, e.g. host h and port 8388 give "h:8388". A null host
     * appears as the text null.
     */
    public String genLocalId() {
        return new StringBuffer().append(getHost()).append(":").append(getPort()).toString();
    }

    /**
     * Returns null when the input is null, lacks the scheme prefix after trimming, or is not valid
     * Base64. Otherwise it always returns an object, with null fields for parts the decoded text
     * does not contain.
     */
    public static MkProtoServerDto parse(String mkProtoUrl) {
        if (mkProtoUrl == null) {
            return null;
        }
        mkProtoUrl = mkProtoUrl.trim();
        // The prefix check is case-sensitive, so an upper-case scheme is rejected.
        if (!mkProtoUrl.startsWith(MK_PROTO + "://")) {
            return null;
        }

        String base64Auth = mkProtoUrl.substring(mkProtoUrl.indexOf("://") + 3);
        // parse the tag
        String tag = null;
        // Everything after the first '#' is the tag, kept undecoded as the description. It is cut
        // off before Base64 decoding because '#' is outside the Base64 alphabet.
        if (base64Auth.contains("#")) {
            int tagIndex = base64Auth.indexOf('#');
            tag = base64Auth.substring(base64Auth.indexOf('#') + 1);
            base64Auth = base64Auth.substring(0, tagIndex);
        }
        // decode base64 (not URL safe)
        // Standard alphabet with padding: the uuid Base64 of util uses another alphabet.
        byte[] seciBytes;
        try {
            seciBytes = android.util.Base64.decode(base64Auth, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // ISO-8859-1 maps each decoded byte to exactly one char, so this conversion cannot fail.
        // Bytes above 127 come through as single Latin-1 chars.
        mkProtoUrl = new String(seciBytes, Charset.forName("ISO-8859-1"));


        // Separate query from the encryptionInfo/host
        String queryString = null;
        // The query is split off at the first '?' before '@' and ':' are searched, so those
        // characters inside query values cannot affect host or credentials.
        if (mkProtoUrl.contains("?")) {
            queryString = mkProtoUrl.substring(mkProtoUrl.indexOf('?') + 1);
            mkProtoUrl = mkProtoUrl.substring(0, mkProtoUrl.indexOf('?'));
        }

        // Separate authority and host
        String encryptionInfo = null;
        String remainder;
        String host = null;
        String port = null;

        // Only text before the first '@' counts as credentials. Without '@', the whole text is
        // host and port, and method and password stay null.
        if (mkProtoUrl.contains("@")) {
            encryptionInfo = mkProtoUrl.substring(0, mkProtoUrl.indexOf('@'));
            remainder = mkProtoUrl.substring(mkProtoUrl.indexOf('@') + 1);
        } else {
            remainder = mkProtoUrl;
        }
        if (remainder != null) {
            // Separate port from the host
            if (remainder.startsWith("[") && remainder.indexOf(']') > 0) {
                // Bracketed IPv6 form: "[::1]:8388" gives host ::1 and port 8388, while "[::1]"
                // alone falls back to port 9666, WELL_KNOW_MKPROTO_PORT.
                int close = remainder.indexOf(']');
                host = remainder.substring(1, close);
                port = remainder.startsWith(":", close + 1) ? remainder.substring(close + 2)
                        : String.valueOf(MkProtoServerSettingDto.WELL_KNOW_MKPROTO_PORT);
            } else if (remainder.contains(":")) {
                // Splits at the first colon, e.g. "h:8388" gives host h and port 8388. The port is
                // kept as text and not checked to be numeric.
                host = remainder.substring(0, remainder.indexOf(':'));
                port = remainder.substring(remainder.indexOf(':') + 1);
            } else {
                // With no colon, the text is the host and the default port 9666 is used.
                host = remainder;
                port = String.valueOf(MkProtoServerSettingDto.WELL_KNOW_MKPROTO_PORT);
            }
        }

        // encryption information
        String encrypt_method = null;
        String encrypt_pass   = null;
        // Method is the part before the first ':' and password is the rest, so a password may
        // itself contain ':', e.g. "m:p:q" gives method m and password p:q. Credentials without
        // ':' leave both null.
        if (encryptionInfo != null && encryptionInfo.contains(":")) {
            encrypt_method = encryptionInfo.substring(0, encryptionInfo.indexOf(':'));
            encrypt_pass = encryptionInfo.substring(encryptionInfo.indexOf(':') + 1);
        }

        // map query string
        Map<String, String> urlQueryMap = new HashMap<String, String>();
        if (queryString != null) {
            String[] queryKeyParams;
            // Pieces without '=' are skipped. Each other piece splits at its first '=', so "a=b=c"
            // maps key a to b=c.
            if(queryString.contains("&")) {
                queryKeyParams = queryString.split("&");
            } else {
                queryKeyParams = new String[]{queryString};
            }

            for(String str : queryKeyParams){
                if(!str.contains("=")){
                    continue;
                }
                String key = str.substring(0, str.indexOf('='));
                String value = str.substring(str.indexOf('=') + 1);
                // Values are URL-decoded as UTF-8, e.g. "a%20b" becomes "a b". If decoding throws,
                // the raw value is kept. Keys are not decoded, and a repeated key keeps its last
                // value.
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {}

                urlQueryMap.put(key, value);
            }
        }

        MkProtoServerDto mkProtoServerDto = new MkProtoServerDto();
        mkProtoServerDto.setHost(host);
        mkProtoServerDto.setPort(port);
        mkProtoServerDto.setEncrypt_method(encrypt_method);
        mkProtoServerDto.setEncrypt_pass(encrypt_pass);
        mkProtoServerDto.setDescription(tag);
        // After these fields are set, the query map is applied twice: once to the inherited fields
        // and once to the setting. The setting reads padding_length and timeout with
        // Integer.parseInt, so a non-numeric value for either throws NumberFormatException out of
        // parse instead of returning null.
        mkProtoServerDto.setServer_type(MK_PROTO_TYPE);

        // setup info by tag and extra args
        mkProtoServerDto.updateByQueryMap(urlQueryMap);

        // common info
        mkProtoServerDto.getSetting().updateByQueryMap(urlQueryMap);

        return mkProtoServerDto;
    }

    /**
     * Serializes only the setting object with Gson, e.g.
     * {"encrypt_method":"m","encrypt_pass":"p","padding_length":0,"timeout":5}. Inherited fields
     * are not included.
     */
    @Override
    public String genSettingString() {
        // 詳細信息
        if (setting != null) {
            return new GsonBuilder().create().toJson(setting);
        }
        return null;
    }

    /**
     * Null or empty text keeps the current setting. Otherwise the parsed object replaces it, so a
     * setting reference fetched earlier through getSetting no longer reflects this server.
     * Malformed JSON makes Gson throw.
     */
    @Override
    public void fromSettingString(String settingString) {
        if (settingString != null && !settingString.equals("")) {
            MkProtoServerSettingDto setting = new GsonBuilder().create().fromJson(settingString, MkProtoServerSettingDto.class);
            if (setting != null) {
                this.setting = setting;
            }
        }
    }

    /**
     * The accessors from here to getTimeout keep no state of their own. They forward to setting,
     * which is how the values set by parse reach genSettingString.
     */
    public String getEncrypt_method() {
        return setting.getEncrypt_method();
    }

    public void setEncrypt_method(String encrypt_method) {
        setting.setEncrypt_method(encrypt_method);
    }

    public String getEncrypt_pass() {
        return setting.getEncrypt_pass();
    }

    public void setEncrypt_pass(String encrypt_pass) {
        setting.setEncrypt_pass(encrypt_pass);
    }

    public int getPadding_length() {
        return setting.getPadding_length();
    }

    public void setPadding_length(int padding_length) {
        setting.setPadding_length(padding_length);
    }

    public int getTimeout() {
        return setting.getTimeout();
    }

    public void setTimeout(int timeout) {
        setting.setTimeout(timeout);
    }

    public MkProtoServerSettingDto getSetting() {
        return setting;
    }

    public void setSetting(MkProtoServerSettingDto setting) {
        this.setting = setting;
    }
}
