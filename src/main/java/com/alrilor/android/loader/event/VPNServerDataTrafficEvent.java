/*
 * Carries traffic figures split into proxied and direct groups, each with upload and download
 * totals as longs and speeds as floats, plus a startup time and a list of ServerSessionDto
 * reports. Every value can be read or written through a getter or setter; the eight traffic fields
 * are also public, so they can be read and assigned directly as well.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.ServerSessionDto;

import java.util.List;

public class VPNServerDataTrafficEvent {

    // 代理
    public long proxy_upload;
    public long proxy_download;
    public float proxy_upload_speed;
    public float proxy_download_speed;

    // 直连
    public long direct_upload;
    public long direct_download;
    public float direct_upload_speed;
    public float direct_download_speed;

    /**
     * Private unlike the traffic fields, so it is reached only through its getter and setter; it
     * stays zero until set.
     */
    private long startup_time;

    /**
     * Null until setReports runs; the setter keeps the caller's list reference and the getter
     * returns that same reference, so later changes to the list show up here.
     */
    private List<ServerSessionDto> reports;

    public long getProxy_upload() {
        return proxy_upload;
    }

    public void setProxy_upload(long proxy_upload) {
        this.proxy_upload = proxy_upload;
    }

    public long getProxy_download() {
        return proxy_download;
    }

    public void setProxy_download(long proxy_download) {
        this.proxy_download = proxy_download;
    }

    public float getProxy_upload_speed() {
        return proxy_upload_speed;
    }

    public void setProxy_upload_speed(float proxy_upload_speed) {
        this.proxy_upload_speed = proxy_upload_speed;
    }

    public float getProxy_download_speed() {
        return proxy_download_speed;
    }

    public void setProxy_download_speed(float proxy_download_speed) {
        this.proxy_download_speed = proxy_download_speed;
    }

    public long getDirect_upload() {
        return direct_upload;
    }

    public void setDirect_upload(long direct_upload) {
        this.direct_upload = direct_upload;
    }

    public long getDirect_download() {
        return direct_download;
    }

    public void setDirect_download(long direct_download) {
        this.direct_download = direct_download;
    }

    public float getDirect_upload_speed() {
        return direct_upload_speed;
    }

    public void setDirect_upload_speed(float direct_upload_speed) {
        this.direct_upload_speed = direct_upload_speed;
    }

    public float getDirect_download_speed() {
        return direct_download_speed;
    }

    public void setDirect_download_speed(float direct_download_speed) {
        this.direct_download_speed = direct_download_speed;
    }

    public long getStartup_time() {
        return startup_time;
    }

    public void setStartup_time(long startup_time) {
        this.startup_time = startup_time;
    }

    public List<ServerSessionDto> getReports() {
        return reports;
    }

    public void setReports(List<ServerSessionDto> reports) {
        this.reports = reports;
    }
}
