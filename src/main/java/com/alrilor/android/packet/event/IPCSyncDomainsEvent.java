/*
 * Carries a domain list with its modification time and a separate count. domains_num is set on its
 * own and never derived from or checked against domains.size(). Declaring EVENT_TYPE after
 * newInstance does not matter, because it is a static constant.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.DomainNameDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCSyncDomainsEvent extends AlrilorEvent  {
    @Override
    public IPCSyncDomainsEvent newInstance() {
        return new IPCSyncDomainsEvent();
    }

    public static final String EVENT_TYPE = "ipc-sync-domains";

    private long mtime; //修改时间
    /**
     * Set independently of the list, so it can disagree with domains.size(); reading the list's
     * size is the only way to get the actual count.
     */
    private int domains_num; //域名总数
    private List<DomainNameDto> domains;

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getDomains_num() {
        return domains_num;
    }

    public void setDomains_num(int domains_num) {
        this.domains_num = domains_num;
    }

    public List<DomainNameDto> getDomains() {
        return domains;
    }

    public void setDomains(List<DomainNameDto> domains) {
        this.domains = domains;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
