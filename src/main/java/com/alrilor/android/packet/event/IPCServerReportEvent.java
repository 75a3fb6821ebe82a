/*
 * Reports a list of per-server session entries together with four traffic counters: upload,
 * download, other_sent and other_recv. The counters are plain longs stored as given. Nothing here
 * sums them from the reports list or checks them against it, and the list stays null until
 * setReports is called.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCServerReportEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-server-report";

    private List<ServerSessionDto> reports;
    /**
     * Units are not fixed here. All four counters default to 0 and accept any long value,
     * including negative ones.
     */
    private long upload;
    private long download;
    private long other_sent;
    private long other_recv;

    @Override
    public IPCServerReportEvent newInstance() {
        return new IPCServerReportEvent();
    }

    public List<ServerSessionDto> getReports() {
        return reports;
    }

    public void setReports(List<ServerSessionDto> reports) {
        this.reports = reports;
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public long getOther_sent() {
        return other_sent;
    }

    public void setOther_sent(long other_sent) {
        this.other_sent = other_sent;
    }

    public long getOther_recv() {
        return other_recv;
    }

    public void setOther_recv(long other_recv) {
        this.other_recv = other_recv;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
