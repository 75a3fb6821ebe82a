/*
 * Event carrying a server id and a succ flag for a server stop; both stay null or false until set.
 */
package com.alrilor.android.loader.event;

public class CloudServerStoppedEvent {
	private String serverId;
	private boolean succ;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public boolean isSucc() {
		return succ;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}
	
	
}
