/*
 * Event carrying a session report: the server session list, start time, total and direct upload
 * and download counters, and upload and download speeds. It is built either empty or from a
 * ServerSessionsReportEvent, whose values it copies once through the setters.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.packet.event.ServerSessionsReportEvent;

import java.util.List;

public class CloudServerSessionsEvent {
	/**
	 * Package-private unlike the other fields, and the list is kept by reference rather than
	 * copied.
	 */
	List<ServerSessionDto> serverSessions;
	private long startTime;
	private long totalUploaded;
	private long totalDownloaded;
	private long totalUploadedDirect;
	private long totalDownloadedDirect;
	/**
	 * Speeds are int while the totals are long; keep those types when mapping from the report.
	 */
	private int uploadSpeed;
	private int downloadSpeed;
	
	public CloudServerSessionsEvent() {
		
	}

	/**
	 * Reads each getter of event once, and a null event throws NullPointerException. The session
	 * list is shared with event, while the counters and speeds are copied as values.
	 */
	public CloudServerSessionsEvent(ServerSessionsReportEvent event) {
		this.setServerSessions(event.getServerSessions());
		this.setTotalUploaded(event.getTotalUploaded());
		this.setTotalDownloaded(event.getTotalDownloaded());
		this.setTotalUploadedDirect(event.getTotalUploadedDirect());
		this.setTotalDownloadedDirect(event.getTotalDownloadedDirect());
		this.setUploadSpeed(event.getUploadSpeed());
		this.setDownloadSpeed(event.getDownloadSpeed());
		this.setStartTime(event.getStartTime());
	}
	
	public List<ServerSessionDto> getServerSessions() {
		return serverSessions;
	}

	public void setServerSessions(List<ServerSessionDto> serverSessions) {
		this.serverSessions = serverSessions;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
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
}
