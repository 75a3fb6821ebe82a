/*
 * Carries two lists of RuleDisplayDto: domains and replace_domains. It is a plain holder: both
 * lists are null until set, and nothing relates or checks one list against the other.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCSyncDirtyDomainsEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-sync-dirty-domains";

    @Override
    public IPCSyncDirtyDomainsEvent newInstance() {
        return new IPCSyncDirtyDomainsEvent();
    }

    /**
     * Either list may be null or empty; this class applies no default and makes no copy when
     * setting them.
     */
    private List<RuleDisplayDto> domains;
    private List<RuleDisplayDto> replace_domains;

    public List<RuleDisplayDto> getDomains() {
        return domains;
    }

    public void setDomains(List<RuleDisplayDto> domains) {
        this.domains = domains;
    }

    public List<RuleDisplayDto> getReplace_domains() {
        return replace_domains;
    }

    public void setReplace_domains(List<RuleDisplayDto> replace_domains) {
        this.replace_domains = replace_domains;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
