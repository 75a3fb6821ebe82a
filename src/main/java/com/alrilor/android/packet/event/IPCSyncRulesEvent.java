/*
 * Carries domain suffix rules: a modification time, a declared count, and the suffix strings. The
 * count is a separate field that this class never checks against the list size. All fields default
 * to 0 or null until set.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCSyncRulesEvent extends AlrilorEvent {
    @Override
    public IPCSyncRulesEvent newInstance() {
        return new IPCSyncRulesEvent();
    }

    public static final String EVENT_TYPE = "ipc-sync-rules";

    private long mtime; //规则修改时间
    /**
     * Not derived from domain_suffix; callers must keep it in step, since a mismatch goes
     * unnoticed here.
     */
    private int domain_suffix_num; //后缀规则总数
    private List<String> domain_suffix;

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getDomain_suffix_num() {
        return domain_suffix_num;
    }
    public List<String> getDomain_suffix() {
        return domain_suffix;
    }

    public void setDomain_suffix_num(int domain_suffix_num) {
        this.domain_suffix_num = domain_suffix_num;
    }

    public void setDomain_suffix(List<String> domain_suffix) {
        this.domain_suffix = domain_suffix;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
