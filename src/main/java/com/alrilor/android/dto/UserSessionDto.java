package com.alrilor.android.dto;

import com.alrilor.android.activity.user.LoginActivity;

/**
 * The signed-in session as the sign-in call returns it. It is kept as JSON in the preference
 * maikr_session and passed to activities as the extra of the same name; the JSON keys are the
 * field names.
 */
public class UserSessionDto {
    private String sid; // session token
    private String user_id;
    private String name; // login name (e-mail, or anonymous_ + suffix)
    private String nickname;
    private String avatar; // avatar URL
    private String ip; // client IP as the server saw it
    private String platform;
    private String version;
    private String ws_server_scheme;
    private String ws_server_host;
    private int ws_server_port;
    private String ws_session_encryption_pass;
    private String ws_session_encryption_method;
    private long domain_name_mtime;
    private int level; // VIP level, 0 for none
    private long until; // VIP expiry, epoch milliseconds; 0 if never VIP
    private String telegram; // bound Telegram username
    private String rest_url; // base URL of the account REST calls
    private String invite_url;
    private String invite_qrcode_url;
    private String officialWebsiteUrl;
    private String extendVipUrl;
    private String error; // set only on a failed sign-in

    /**
     * VIP while the level is above 0 and the expiry lies in the future.
     */
    public boolean isVIP() {
        return level > 0 && until > System.currentTimeMillis();
    }

    /**
     * Free-trial accounts are named with the anonymous prefix the login screen gives them.
     */
    public boolean isAnonymous() {
        return name != null && name.startsWith(LoginActivity.ANONYMOUS_PREFIX);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWs_server_scheme() {
        return ws_server_scheme;
    }

    public void setWs_server_scheme(String ws_server_scheme) {
        this.ws_server_scheme = ws_server_scheme;
    }

    public String getWs_server_host() {
        return ws_server_host;
    }

    public void setWs_server_host(String ws_server_host) {
        this.ws_server_host = ws_server_host;
    }

    public int getWs_server_port() {
        return ws_server_port;
    }

    public void setWs_server_port(int ws_server_port) {
        this.ws_server_port = ws_server_port;
    }

    public String getWs_session_encryption_pass() {
        return ws_session_encryption_pass;
    }

    public void setWs_session_encryption_pass(String ws_session_encryption_pass) {
        this.ws_session_encryption_pass = ws_session_encryption_pass;
    }

    public String getWs_session_encryption_method() {
        return ws_session_encryption_method;
    }

    public void setWs_session_encryption_method(String ws_session_encryption_method) {
        this.ws_session_encryption_method = ws_session_encryption_method;
    }

    public long getDomain_name_mtime() {
        return domain_name_mtime;
    }

    public void setDomain_name_mtime(long domain_name_mtime) {
        this.domain_name_mtime = domain_name_mtime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getUntil() {
        return until;
    }

    public void setUntil(long until) {
        this.until = until;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getRest_url() {
        return rest_url;
    }

    public void setRest_url(String rest_url) {
        this.rest_url = rest_url;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getInvite_qrcode_url() {
        return invite_qrcode_url;
    }

    public void setInvite_qrcode_url(String invite_qrcode_url) {
        this.invite_qrcode_url = invite_qrcode_url;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }

    public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
        this.officialWebsiteUrl = officialWebsiteUrl;
    }

    public String getExtendVipUrl() {
        return extendVipUrl;
    }

    public void setExtendVipUrl(String extendVipUrl) {
        this.extendVipUrl = extendVipUrl;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
