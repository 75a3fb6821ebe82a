/*
 * Mutable event describing a started cluster: its id, member servers, start time, routing mode,
 * strategy, final route and two per-kind server counts. It has only a no-argument constructor, so
 * each field stays null or zero until its setter runs. None of the setters validate their input.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;

import java.util.List;

public class CloudClusterStartedEvent {
	/**
	 * These three fields are package-private, so code in this package can read or write them
	 * without the accessors.
	 */
	String cluster_id;
	List<CloudServerDto> servers;
	long startTime;
	private RouterMode mode; // route mode:route_all/route_hybrid
	private RouterStrategy strategy; // route strategy:balance/performance_first/cost_first
	private RouterDefaultRule final_route; // proxy/direct/reject
	private int domain_rule; // 接收domain规则代理服务器数量
	private int ip_rule; // 接收IP规则代理服务器数量

	
	public CloudClusterStartedEvent() {
		
	}
	public String getCluster_id() {
		return cluster_id;
	}
	public void setCluster_id(String cluster_id) {
		this.cluster_id = cluster_id;
	}

	/**
	 * Returns the stored list itself, and setServers keeps the caller's list, so later changes to
	 * that list show here.
	 */
	public List<CloudServerDto> getServers() {
		return servers;
	}
	public void setServers(List<CloudServerDto> servers) {
		this.servers = servers;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public RouterMode getMode() {
		return mode;
	}
	public void setMode(RouterMode mode) {
		this.mode = mode;
	}
	public RouterStrategy getStrategy() {
		return strategy;
	}
	public void setStrategy(RouterStrategy strategy) {
		this.strategy = strategy;
	}
	public RouterDefaultRule getFinal_route() {	
		return final_route;
	}
	public void setFinal_route(RouterDefaultRule final_route) {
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
	
}
