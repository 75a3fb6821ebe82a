/*
 * Bundles per-session traffic with overall counters in one bean. The sender fills the list and the
 * totals through the setters, and the receiver reads them back through the getters. type() returns
 * EVENT_TYPE and newInstance() a blank report.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

/**
 * Router to UI: traffic of every server session, with totals through the proxy and direct, the
 * current speeds and the start time of the sessions (epoch milliseconds).
 */
public class ServerSessionsReportEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-server-sessions-report";

    /**
     * The setter keeps the list object it is given, not a copy, so later changes to that list show
     * through getServerSessions(). The list is null until set.
     */
    private List<ServerSessionDto> serverSessions;
    /**
     * Totals are long, so byte counts past 2147483647 (about 2 GiB, the int limit) do not wrap.
     * The proxy and direct pairs are kept apart, and nothing here sums them.
     */
    private long totalUploaded;
    private long totalDownloaded;
    private long totalUploadedDirect;
    private long totalDownloadedDirect;
    /**
     * The two speeds are int while the totals are long. A blank report has both speeds at 0 and
     * startTime at 0, which is the epoch itself.
     */
    private int uploadSpeed;
    private int downloadSpeed;
    private long startTime;

    public ServerSessionsReportEvent() {
    }

    public List<ServerSessionDto> getServerSessions() {
        return serverSessions;
    }

    public void setServerSessions(List<ServerSessionDto> serverSessions) {
        this.serverSessions = serverSessions;
    }

    public long getTotalUploaded() {
        return totalUploaded;
    }

    public void setTotalUploaded(long totalUploaded) {
        this.totalUploaded = totalUploaded;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public void setTotalDownloaded(long totalDownloaded) {
        this.totalDownloaded = totalDownloaded;
    }

    public long getTotalUploadedDirect() {
        return totalUploadedDirect;
    }

    public void setTotalUploadedDirect(long totalUploadedDirect) {
        this.totalUploadedDirect = totalUploadedDirect;
    }

    public long getTotalDownloadedDirect() {
        return totalDownloadedDirect;
    }

    public void setTotalDownloadedDirect(long totalDownloadedDirect) {
        this.totalDownloadedDirect = totalDownloadedDirect;
    }

    public int getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(int uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public ServerSessionsReportEvent newInstance() {
        return new ServerSessionsReportEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
