/*
 * Event carrying an isp and a destination string; the no-argument constructor leaves both null,
 * and the setters can change them after construction.
 */
package com.alrilor.android.loader.event;

public class CloudReloadEvent {
	private String isp;
	private String destination;
	
	public CloudReloadEvent() {
		
	}
	
	public CloudReloadEvent(String isp, String destination) {
		this.isp = isp;
		this.destination = destination;
	}
	
	public String getIsp() {
		return isp;
	}
	public void setIsp(String isp) {
		this.isp = isp;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
 
	
	
}
