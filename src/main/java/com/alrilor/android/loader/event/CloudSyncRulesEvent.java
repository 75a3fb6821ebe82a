/*
 * Holds a synced rule set: proxy, direct and reject lists for domain suffixes, domain keywords and
 * IPs, each paired with a separate count, plus mtime and one suffix total. update overwrites mtime
 * and all nine pairs from an IPCSyncRulesNewEvent in one call, while the accessors read or replace
 * single fields. Counts are stored as given and never checked against list sizes.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.packet.event.IPCSyncRulesNewEvent;

import java.util.List;

public class CloudSyncRulesEvent {
	private long mtime; // 更新时间
	
	/**
	 * update does not touch this field; it changes only through setDomain_suffix_num, so it keeps
	 * any earlier value after a sync.
	 */
	private int domain_suffix_num; // 域名后缀数目
	
	// 代理后缀域名列表
	private int proxy_suffix_domains_num;
	/**
	 * Each list is kept by reference, whether set by update or by a setter, so changes to the
	 * source list show here.
	 */
	private List<String> proxy_suffix_domains;

	// 直连后缀域名列表
	private int direct_suffix_domains_num; 
	private List<String> direct_suffix_domains;
	
	// 拒绝后缀域名列表
	private int reject_suffix_domains_num; 
	private List<String> reject_suffix_domains;
	
	// 代理关键字域名列表
	private int proxy_keyword_domains_num; 
	private List<String> proxy_keyword_domains;

	// 直连关键字域名列表
	private int direct_keyword_domains_num; 
	private List<String> direct_keyword_domains;

	// 拒绝关键字域名列表
	private int reject_keyword_domains_num; 
	private List<String> reject_keyword_domains;
	
	// 代理IP列表
	private int proxy_ips_num; 
	private List<String> proxy_ips;
	
	// 直连IP列表
	private int direct_ips_num; 
	private List<String> direct_ips;

	// 拒绝IP列表
	private int reject_ips_num; 
	private List<String> reject_ips;
	
	/**
	 * A null event returns at once and leaves every field as it was. Otherwise every value is
	 * replaced, and a null list from the event replaces the stored one too.
	 */
	public void update(IPCSyncRulesNewEvent event) {
		if (event == null) {
			return;
		}
		// Nothing here compares mtime values, so update applies the event even if its mtime is
		// older than the stored one.
		this.setMtime(event.getMtime());
		
		// Each count is copied before its list, and the two come from separate getters, so a count
		// of 3 with a two-element list is kept as is.
		this.setProxy_suffix_domains_num(event.getProxy_suffix_domains_num());
		this.setProxy_suffix_domains(event.getProxy_suffix_domains());
		
		this.setDirect_suffix_domains_num(event.getDirect_suffix_domains_num());
		this.setDirect_suffix_domains(event.getDirect_suffix_domains());
		
		this.setReject_suffix_domains_num(event.getReject_suffix_domains_num());
		this.setReject_suffix_domains(event.getReject_suffix_domains());
		
		this.setProxy_keyword_domains_num(event.getProxy_keyword_domains_num());
		this.setProxy_keyword_domains(event.getProxy_keyword_domains());
		
		this.setDirect_keyword_domains_num(event.getDirect_keyword_domains_num());
		this.setDirect_keyword_domains(event.getDirect_keyword_domains());
		
		this.setReject_keyword_domains_num(event.getReject_keyword_domains_num());
		this.setReject_keyword_domains(event.getReject_keyword_domains());
		
		this.setProxy_ips_num(event.getProxy_ips_num());
		this.setProxy_ips(event.getProxy_ips());
		
		this.setDirect_ips_num(event.getDirect_ips_num());
		this.setDirect_ips(event.getDirect_ips());
		
		this.setReject_ips_num(event.getReject_ips_num());
		this.setReject_ips(event.getReject_ips());		
	}
	
	/**
	 * mtime is a plain long, copied without any unit conversion.
	 */
	public long getMtime() {
		return mtime;
	}
	public void setMtime(long mtime) {
		this.mtime = mtime;
	}
	public int getDomain_suffix_num() {
		return domain_suffix_num;
	}
	public void setDomain_suffix_num(int domain_suffix_num) {
		this.domain_suffix_num = domain_suffix_num;
	}

	/**
	 * Setting a list leaves its count unchanged; a pair stays consistent only if both setters are
	 * called.
	 */
	public int getProxy_suffix_domains_num() {
		return proxy_suffix_domains_num;
	}
	public void setProxy_suffix_domains_num(int proxy_suffix_domains_num) {
		this.proxy_suffix_domains_num = proxy_suffix_domains_num;
	}

	/**
	 * Returns the stored list itself, so callers that modify it change this event's rules.
	 */
	public List<String> getProxy_suffix_domains() {
		return proxy_suffix_domains;
	}
	public void setProxy_suffix_domains(List<String> proxy_suffix_domains) {
		this.proxy_suffix_domains = proxy_suffix_domains;
	}

	public int getDirect_suffix_domains_num() {
		return direct_suffix_domains_num;
	}

	public void setDirect_suffix_domains_num(int direct_suffix_domains_num) {
		this.direct_suffix_domains_num = direct_suffix_domains_num;
	}

	public List<String> getDirect_suffix_domains() {
		return direct_suffix_domains;
	}

	public void setDirect_suffix_domains(List<String> direct_suffix_domains) {
		this.direct_suffix_domains = direct_suffix_domains;
	}

	public int getReject_suffix_domains_num() {
		return reject_suffix_domains_num;
	}

	public void setReject_suffix_domains_num(int reject_suffix_domains_num) {
		this.reject_suffix_domains_num = reject_suffix_domains_num;
	}

	public List<String> getReject_suffix_domains() {
		return reject_suffix_domains;
	}

	public void setReject_suffix_domains(List<String> reject_suffix_domains) {
		this.reject_suffix_domains = reject_suffix_domains;
	}

	public int getProxy_keyword_domains_num() {
		return proxy_keyword_domains_num;
	}

	public void setProxy_keyword_domains_num(int proxy_keyword_domains_num) {
		this.proxy_keyword_domains_num = proxy_keyword_domains_num;
	}

	public List<String> getProxy_keyword_domains() {
		return proxy_keyword_domains;
	}

	public void setProxy_keyword_domains(List<String> proxy_keyword_domains) {
		this.proxy_keyword_domains = proxy_keyword_domains;
	}

	public int getDirect_keyword_domains_num() {
		return direct_keyword_domains_num;
	}

	public void setDirect_keyword_domains_num(int direct_keyword_domains_num) {
		this.direct_keyword_domains_num = direct_keyword_domains_num;
	}

	public List<String> getDirect_keyword_domains() {
		return direct_keyword_domains;
	}

	public void setDirect_keyword_domains(List<String> direct_keyword_domains) {
		this.direct_keyword_domains = direct_keyword_domains;
	}

	public int getReject_keyword_domains_num() {
		return reject_keyword_domains_num;
	}

	public void setReject_keyword_domains_num(int reject_keyword_domains_num) {
		this.reject_keyword_domains_num = reject_keyword_domains_num;
	}

	public List<String> getReject_keyword_domains() {
		return reject_keyword_domains;
	}

	public void setReject_keyword_domains(List<String> reject_keyword_domains) {
		this.reject_keyword_domains = reject_keyword_domains;
	}

	/**
	 * The IP groups follow the same count and list pattern as the six domain groups above.
	 */
	public int getProxy_ips_num() {
		return proxy_ips_num;
	}

	public void setProxy_ips_num(int proxy_ips_num) {
		this.proxy_ips_num = proxy_ips_num;
	}

	public List<String> getProxy_ips() {
		return proxy_ips;
	}

	public void setProxy_ips(List<String> proxy_ips) {
		this.proxy_ips = proxy_ips;
	}

	public int getDirect_ips_num() {
		return direct_ips_num;
	}

	public void setDirect_ips_num(int direct_ips_num) {
		this.direct_ips_num = direct_ips_num;
	}

	public List<String> getDirect_ips() {
		return direct_ips;
	}

	public void setDirect_ips(List<String> direct_ips) {
		this.direct_ips = direct_ips;
	}

	public int getReject_ips_num() {
		return reject_ips_num;
	}

	public void setReject_ips_num(int reject_ips_num) {
		this.reject_ips_num = reject_ips_num;
	}

	/**
	 * Like every list getter here, it returns null until update or the setter supplies a list.
	 */
	public List<String> getReject_ips() {
		return reject_ips;
	}

	public void setReject_ips(List<String> reject_ips) {
		this.reject_ips = reject_ips;
	}

	
}
