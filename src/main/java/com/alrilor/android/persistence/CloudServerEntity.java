/*
 * Flat bean of a cloud server for Sugar. Each field becomes a column, with strings, ints, floats
 * and booleans kept one to one and the protocol settings folded into a single String. The id, sync
 * state and creation time are inherited from BaseApiEntity and BaseEntity. Two getters read
 * server_type.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;
import com.orm.dsl.Column;

/**
 * Stored form of a cloud server: the descriptive and endpoint properties of CloudServerDto (copied
 * by name) and, in settingString, the JSON of its protocol settings.
 */
public class CloudServerEntity extends BaseApiEntity {
    private String name;
    private String caption;
    private String icon;
    private String description;
    /**
     * host and ip are separate strings that share one port, and both are stored as given.
     */
    private String host;
    private String ip;
    private int port;
    /**
     * server_type and cluster_sid are plain strings. server_type is also the value getServerType()
     * returns.
     */
    private String server_type;
    private String cluster_sid;
    /**
     * Coordinates are float, so they keep only about seven significant decimal digits. A value
     * like 116.40739 may come back with its last digit changed.
     */
    private float longitude;
    private float latitude;
    /**
     * The speed_* fields describe the speed-test endpoint, split into scheme, host, port, context,
     * path and query, plus speed_size. speed_port and speed_size are 0 when unset.
     */
    private String speed_host;
    private String speed_scheme;
    private int speed_port;
    private String speed_context;
    private String speed_path;
    private String speed_query;
    private int speed_size;
    /**
     * The latency_* fields split the latency endpoint the same way, but have no query or size
     * field.
     */
    private String latency_host;
    private String latency_scheme;
    private int latency_port;
    private String latency_context;
    private String latency_path;
    /**
     * sponsor, sponsor_url and icon_url are stored strings with no format check in this class.
     */
    private String sponsor;
    private String sponsor_url;
    private String icon_url;
    /**
     * city and country are strings here, not links to CityEntity or CountryEntity rows, so any
     * match between them is by value only.
     */
    private String city;
    private String country;
    /**
     * priority is an int, 0 in a new entity, and this class puts no order or range on it.
     */
    private int priority;
    @Column(name = "IS_PRIMARY") // PRIMARY is an SQL keyword
    private boolean primary;
    /**
     * hidden, speedtest and fake, like primary, are false until set.
     */
    private boolean hidden;
    private boolean speedtest;
    private boolean fake;
    /**
     * settingString holds the settings as one JSON text. Because it is a String, it joins a
     * getByExample filter whenever it is non-null, as do all the other String fields, while the
     * numbers and booleans never do.
     */
    private String settingString;

    /**
     * The server_type, under the name CloudServerDataSource reads to pick the DTO class.
     */
    public String getServerType() {
        // Reads the same field as getServer_type(), so setServer_type() changes what both return.
        return server_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public String getCluster_sid() {
        return cluster_sid;
    }

    public void setCluster_sid(String cluster_sid) {
        this.cluster_sid = cluster_sid;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getSpeed_host() {
        return speed_host;
    }

    public void setSpeed_host(String speed_host) {
        this.speed_host = speed_host;
    }

    public String getSpeed_scheme() {
        return speed_scheme;
    }

    public void setSpeed_scheme(String speed_scheme) {
        this.speed_scheme = speed_scheme;
    }

    public int getSpeed_port() {
        return speed_port;
    }

    public void setSpeed_port(int speed_port) {
        this.speed_port = speed_port;
    }

    public String getSpeed_context() {
        return speed_context;
    }

    public void setSpeed_context(String speed_context) {
        this.speed_context = speed_context;
    }

    public String getSpeed_path() {
        return speed_path;
    }

    public void setSpeed_path(String speed_path) {
        this.speed_path = speed_path;
    }

    public String getSpeed_query() {
        return speed_query;
    }

    public void setSpeed_query(String speed_query) {
        this.speed_query = speed_query;
    }

    public int getSpeed_size() {
        return speed_size;
    }

    public void setSpeed_size(int speed_size) {
        this.speed_size = speed_size;
    }

    public String getLatency_host() {
        return latency_host;
    }

    public void setLatency_host(String latency_host) {
        this.latency_host = latency_host;
    }

    public String getLatency_scheme() {
        return latency_scheme;
    }

    public void setLatency_scheme(String latency_scheme) {
        this.latency_scheme = latency_scheme;
    }

    public int getLatency_port() {
        return latency_port;
    }

    public void setLatency_port(int latency_port) {
        this.latency_port = latency_port;
    }

    public String getLatency_context() {
        return latency_context;
    }

    public void setLatency_context(String latency_context) {
        this.latency_context = latency_context;
    }

    public String getLatency_path() {
        return latency_path;
    }

    public void setLatency_path(String latency_path) {
        this.latency_path = latency_path;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsor_url() {
        return sponsor_url;
    }

    public void setSponsor_url(String sponsor_url) {
        this.sponsor_url = sponsor_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Accessor names follow the bean property primary rather than the column name IS_PRIMARY.
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSpeedtest() {
        return speedtest;
    }

    public void setSpeedtest(boolean speedtest) {
        this.speedtest = speedtest;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    /**
     * Returns the JSON as stored; this class does not parse it, so parsing is left to whoever
     * reads it.
     */
    public String getSettingString() {
        return settingString;
    }

    public void setSettingString(String settingString) {
        this.settingString = settingString;
    }
}
