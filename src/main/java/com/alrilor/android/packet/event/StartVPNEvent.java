/*
 * Carries the "start-vpn" event: a user id, a wifi flag and two app-related strings. newInstance
 * returns a fresh event with every field unset.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class StartVPNEvent extends AlrilorEvent {
	public static final String EVENT_TYPE = "start-vpn";

	

	@Override
	public String type() {
		return EVENT_TYPE;
	}

	@Override
	public StartVPNEvent newInstance() {
		StartVPNEvent event = new StartVPNEvent();

		return event;
	}

	public boolean isWifi() {
		return wifi;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * Unlike the other fields, this one is package-private, so classes in this package can read or
	 * write it without the accessors.
	 */
	String user_id;
	/**
	 * Stays false until setWifi is called.
	 */
	private boolean wifi;

	public String getProxiedApps() {
		return proxiedApps;
	}

	public void setProxiedApps(String proxiedApps) {
		this.proxiedApps = proxiedApps;
	}

	public String getPerApps() {
		return perApps;
	}

	public void setPerApps(String perApps) {
		this.perApps = perApps;
	}
	
	private String proxiedApps;
	private String perApps;

	

}
