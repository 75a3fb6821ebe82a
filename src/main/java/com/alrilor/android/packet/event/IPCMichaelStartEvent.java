/*
 * Carries a session's start parameters as an event: session and user ids, current IP, API URL,
 * cluster session id, the server list and its count, user level and expiry, a kicked flag, a start
 * timestamp, speed-test target domains, and five routing integers. The field names double as JSON
 * keys, as the sample in main shows, so renaming a field changes the wire format. getRouterMode
 * turns the raw mode integer into a RouterMode index. main is a standalone demo: it builds a Gson
 * whose type selector turns each server entry into MkProtoServerDto, parses a sample, and prints
 * it back as JSON.
 */
package com.alrilor.android.packet.event;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.packet.AlrilorEvent;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import java.util.List;

public class IPCMichaelStartEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-michael-start";

    /**
     * Returns an empty event of this subtype, so every field holds its Java default (null, 0 or
     * false) until it is set.
     */
    @Override
    public IPCMichaelStartEvent newInstance() {
        return new IPCMichaelStartEvent();
    }

    /**
     * 启动参数
     */
    String sid; //session id
    String user_id; //用户id
    String ip; //当前IP

    String api; //API URL
    String cluster_sid; //集群会话ID

    /**
     * Stored on its own and never checked against servers.size(); the sample sets 2 to match its
     * two entries, but nothing here enforces that.
     */
    int server_num; // 服务器数目
    List<CloudServerDto> servers; //服务器列表

    // 用户策略
    private int level; //用户等级
    private long until; //到期时间

    private boolean kicked; //是否被踢
    long start_time; //启动时间戳

    /**
     * 测速目标域名列表
     */
    List<String> destinations;

    /**
     * These five are absent from the sample JSON, so parsing it leaves them all at 0; with mode 0,
     * getRouterMode falls back to OPTIMIZED.
     */
    private int mode;
    private int strategy;
    private int final_route;
    private int domain_rule;
    private int ip_rule;

    /**
     * Demo only: deserialises a fixed sample through the custom Gson and serialises it again to
     * show the round trip.
     */
    public static void main(String[] args) {
        System.out.println("main");
        Gson gson = new GsonFireBuilder()
            .registerTypeSelector(CloudServerDto.class, new TypeSelector<CloudServerDto>() {
                @Override
                public Class<? extends CloudServerDto> getClassForElement(JsonElement jsonElement) {
                    // Picks the concrete class from each element's serverType string. Gson's get
                    // returns null when the key is missing, so an entry without serverType throws
                    // here, and a non-object element fails in getAsJsonObject.
                    String serverType = jsonElement.getAsJsonObject().get("serverType").getAsString();
                    if (serverType.equals("mkproto")) {
                        return MkProtoServerDto.class;
                    }
                    return null;
                }
            }).createGson();
        // The sample omits api, cluster_sid, level, until, kicked, start_time, destinations and
        // the routing fields, so those keep their defaults after parsing.
        String json = "{\"sid\":\"5a11cbef20153e1de415617b\", \"user_id\":\"587d21a08407913d5875ef33\", " +
            "\"ip\":\"203.0.113.24\", " +
            "\"server_num\":2, " +
            "\"servers\":[" +
            "{\"serverType\":\"mkproto\", \"onlineId\":\"5783c1742f3501f519aa2635\", \"name\":\"name\", \"caption\":\"kkkkkk\", \"description\":\"des\", \"sponsor\":\"Sponsor\", \"sponsor_url\":\"Sponsor url\", \"country\":\"US\", \"city\":\"Dallas\", \"priority\":50, \"primary\":true, \"hidden\":false, \"speedtest\":false, \"fake\":false}, " +
            "{\"serverType\":\"mkproto\", \"onlineId\":\"5783c1742f3501f519aa2666\", \"name\":\"name\", \"caption\":\"kkkkkk\", \"description\":\"des\", \"sponsor\":\"Sponsor\", \"sponsor_url\":\"Sponsor url\", \"country\":\"US\", \"city\":\"Dallas\", \"priority\":50, \"primary\":true, \"hidden\":false, \"speedtest\":false, \"fake\":false}" +
            "]" +
            "}";
        // The selector applies to each element of servers, so both sample entries are built as
        // MkProtoServerDto.
        AlrilorEvent event = gson.fromJson(json, IPCMichaelStartEvent.class);
        System.out.println("event:" + event);
        String message = gson.toJson(event);
        System.out.println("receiveIPCMessage message json:" + message);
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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getCluster_sid() {
        return cluster_sid;
    }

    public void setCluster_sid(String cluster_sid) {
        this.cluster_sid = cluster_sid;
    }

    public int getServer_num() {
        return server_num;
    }

    public void setServer_num(int server_num) {
        this.server_num = server_num;
    }

    public List<CloudServerDto> getServers() {
        return servers;
    }

    public void setServers(List<CloudServerDto> servers) {
        this.servers = servers;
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

    public boolean isKicked() {
        return kicked;
    }

    public void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public List<String> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<String> destinations) {
        this.destinations = destinations;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Maps mode 1 to OPTIMIZED, 2 to GLOBAL_VPN and 3 to OFF; any other value, including the
     * default 0, also gives OPTIMIZED. For example, mode 3 returns RouterMode.OFF.getIndex(). The
     * result is the enum's index, not the raw mode. The local variable shadows the field.
     */
    public int getRouterMode() {
        int mode = getMode();
        if (mode == 1) {
            return RouterMode.OPTIMIZED.getIndex();
        }
        if (mode == 2) {
            return RouterMode.GLOBAL_VPN.getIndex();
        }
        if (mode == 3) {
            return RouterMode.OFF.getIndex();
        }
        return RouterMode.OPTIMIZED.getIndex();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getFinal_route() {
        return final_route;
    }

    public void setFinal_route(int final_route) {
        this.final_route = final_route;
    }

    public int getDomain_rule() {
        return domain_rule;
    }

    public void setDomain_rule(int domain_rule) {
        this.domain_rule = domain_rule;
    }

    public int getIp_rule() {
        return ip_rule;
    }

    public void setIp_rule(int ip_rule) {
        this.ip_rule = ip_rule;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
