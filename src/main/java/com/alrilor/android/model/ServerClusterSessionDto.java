/*
 * Holds a client session record on top of the server-cluster data it extends. It carries the
 * session and cluster-session ids, start flag and time, the client's platform, version, IP and
 * language, and the session's routing setup: mode and strategy strings, final route, two integer
 * rule fields, rule file names, ISP and destination. It is a plain field holder; no method here
 * converts or checks a value.
 */
package com.alrilor.android.model;

public class ServerClusterSessionDto extends ServerClusterDto {

	/**
	 * sid and cluster_sid are kept as two separate ids; nothing here links one to the other.
	 */
	private String sid;
	/**
	 * Stored directly and false until set, unlike ServerSessionDto, which derives its started
	 * state from its down flag.
	 */
	private boolean started;
	private long start_time;
	private String platform;
	private String version;
	private String client_ip;
	private String lang;
	private long domain_name_mtime;
	private String cluster_sid;
	private String api;

	private String user_id;
	/**
	 * The routing mode, strategy and final route stay raw strings. Nothing here checks them
	 * against RouterMode or RouterStrategy, so any text a caller sets is kept as is.
	 */
	private String routing_mode;
	private String routing_strategy;
	private String routing_final_route;
	/**
	 * These two rule fields are ints and default to 0 when never set.
	 */
	private int routing_domain_rule;
	private int routing_ip_rule;
	/**
	 * The three rule-file fields are plain strings and stay null until a setter or deserializer
	 * fills them.
	 */
	private String routing_ip_rule_file;
	private String bypass_gfw_domains_rule_file;
	private String china_domains_rule_file;
	private String isp;
	private String destination;

	/**
	 * These values equal RouterMode's IPC names. "Auto" is shared by BYPASS_CHINA,
	 * PROXY_ALL_BUT_CHINA and OPTIMIZED, and "Always" belongs to GLOBAL_VPN, so they can be
	 * compared with getRouting_mode().
	 */
	public static final String DEFAULT_ROUTING_MODE = "Auto";
	public static final String ALWAYS_ROUTING_MODE = "Always";

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns the stored flag unchanged; nothing in this class updates it from other fields.
	 */
	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * start_time and domain_name_mtime are longs defaulting to 0; this class attaches no unit or
	 * clock to them.
	 */
	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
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

	public String getClient_ip() {
		return client_ip;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public long getDomain_name_mtime() {
		return domain_name_mtime;
	}

	public void setDomain_name_mtime(long domain_name_mtime) {
		this.domain_name_mtime = domain_name_mtime;
	}

	public String getCluster_sid() {
		return cluster_sid;
	}

	public void setCluster_sid(String cluster_sid) {
		this.cluster_sid = cluster_sid;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getRouting_mode() {
		return routing_mode;
	}

	public void setRouting_mode(String routing_mode) {
		this.routing_mode = routing_mode;
	}

	public String getRouting_strategy() {
		return routing_strategy;
	}

	public void setRouting_strategy(String routing_strategy) {
		this.routing_strategy = routing_strategy;
	}

	public String getRouting_final_route() {
		return routing_final_route;
	}

	public void setRouting_final_route(String routing_final_route) {
		this.routing_final_route = routing_final_route;
	}

	public int getRouting_domain_rule() {
		return routing_domain_rule;
	}

	public void setRouting_domain_rule(int routing_domain_rule) {
		this.routing_domain_rule = routing_domain_rule;
	}

	public int getRouting_ip_rule() {
		return routing_ip_rule;
	}

	public void setRouting_ip_rule(int routing_ip_rule) {
		this.routing_ip_rule = routing_ip_rule;
	}

	public String getRouting_ip_rule_file() {
		return routing_ip_rule_file;
	}

	public void setRouting_ip_rule_file(String routing_ip_rule_file) {
		this.routing_ip_rule_file = routing_ip_rule_file;
	}

	public String getBypass_gfw_domains_rule_file() {
		return bypass_gfw_domains_rule_file;
	}

	public void setBypass_gfw_domains_rule_file(String bypass_gfw_domains_rule_file) {
		this.bypass_gfw_domains_rule_file = bypass_gfw_domains_rule_file;
	}

	public String getChina_domains_rule_file() {
		return china_domains_rule_file;
	}

	public void setChina_domains_rule_file(String china_domains_rule_file) {
		this.china_domains_rule_file = china_domains_rule_file;
	}

	public String getIsp() {
		return isp;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
