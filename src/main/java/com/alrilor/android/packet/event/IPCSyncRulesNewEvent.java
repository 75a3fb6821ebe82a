/*
 * Carries one batch of routing rules under the "ipc-sync-rules-new" type, plus an mtime value. The
 * rules come as nine string lists, one for each pairing of action (proxy, direct, reject) with
 * match kind (domain suffix, domain keyword, IP). Each list has its own int count field beside it.
 * Every accessor only reads or writes a single field. No count is ever checked against or derived
 * from the size of its list, so nothing keeps the two in step.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCSyncRulesNewEvent extends AlrilorEvent{
	public static final String EVENT_TYPE = "ipc-sync-rules-new";

	/**
	 * Returns the constant EVENT_TYPE, which is the same for every instance, so the value
	 * identifies the class rather than the event's contents.
	 */
	@Override
	public String type() {
		return EVENT_TYPE;
	}

	/**
	 * Returns a new, empty event without copying any field from this one, so its mtime and counts
	 * start at 0 and all its lists at null.
	 */
	@Override
	public IPCSyncRulesNewEvent newInstance() {
		IPCSyncRulesNewEvent event = new IPCSyncRulesNewEvent();

		return event;
	}
	
	
	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public int getProxy_suffix_domains_num() {
		return proxy_suffix_domains_num;
	}

	/**
	 * Stores only the count and leaves the proxy suffix list untouched. Every other *_num setter
	 * behaves the same way.
	 */
	public void setProxy_suffix_domains_num(int proxy_suffix_domains_num) {
		this.proxy_suffix_domains_num = proxy_suffix_domains_num;
	}

	public List<String> getProxy_suffix_domains() {
		return proxy_suffix_domains;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through the getter. Every list setter here works the same way.
	 */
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

	public List<String> getReject_ips() {
		return reject_ips;
	}

	public void setReject_ips(List<String> reject_ips) {
		this.reject_ips = reject_ips;
	}
	
	/**
	 * Until a setter runs, mtime and all counts read as 0 and all nine lists read as null.
	 */
	private long mtime;
	private int proxy_suffix_domains_num;
	private List<String> proxy_suffix_domains;
	private int direct_suffix_domains_num;
	private List<String> direct_suffix_domains;
	private int reject_suffix_domains_num;
	private List<String> reject_suffix_domains;
	private int proxy_keyword_domains_num;
	private List<String> proxy_keyword_domains;
	private int direct_keyword_domains_num;
	private List<String> direct_keyword_domains;
	private int reject_keyword_domains_num;
	private List<String> reject_keyword_domains;
	/**
	 * IP rules are held as plain strings, and this class does no parsing or format check on them.
	 */
	private int proxy_ips_num;
	private List<String> proxy_ips;
	private int direct_ips_num;
	private List<String> direct_ips;
	private int reject_ips_num;
	private List<String> reject_ips;
	
	
}
