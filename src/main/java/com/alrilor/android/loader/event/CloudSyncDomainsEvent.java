/*
 * Event carrying a domain list and its mtime. The list is stored and returned by reference, and
 * both fields stay null or zero until set.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.DomainNameDto;

import java.util.List;

public class CloudSyncDomainsEvent {
	private long mtime;
	private List<DomainNameDto> domains;

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public List<DomainNameDto> getDomains() {
		return domains;
	}

	public void setDomains(List<DomainNameDto> domains) {
		this.domains = domains;
	}
	
	
}
