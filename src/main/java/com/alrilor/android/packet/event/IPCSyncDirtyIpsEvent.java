/*
 * Carries two lists of RuleDisplayDto: ips and replace_ips. It is a plain holder: both start null,
 * and neither list is checked against the other or de-duplicated here.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.dto.RuleDisplayDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCSyncDirtyIpsEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-sync-dirty-ips";

    @Override
    public IPCSyncDirtyIpsEvent newInstance() {
        return new IPCSyncDirtyIpsEvent();
    }

    /**
     * Either list may be null or empty; the setters store the reference they are given.
     */
    private List<RuleDisplayDto> ips;
    private List<RuleDisplayDto> replace_ips;

    public List<RuleDisplayDto> getIps() {
        return ips;
    }

    public void setIps(List<RuleDisplayDto> ips) {
        this.ips = ips;
    }

    public List<RuleDisplayDto> getReplace_ips() {
        return replace_ips;
    }

    public void setReplace_ips(List<RuleDisplayDto> replace_ips) {
        this.replace_ips = replace_ips;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
