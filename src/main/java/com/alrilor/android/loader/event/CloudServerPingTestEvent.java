/*
 * Event carrying one server's ping test result: ids, ping, stability, score and error code. The
 * values are either set one by one or copied from an IPC result event.
 */
package com.alrilor.android.loader.event;

import com.alrilor.android.packet.event.IPCPingTestResultEvent;

public class CloudServerPingTestEvent {
	/**
	 * These fields are package-private, so same-package code can bypass the accessors.
	 */
	String server_id;
	String test_id;
	int ping;
	float stability;
	float score;
	int error;
	
	public CloudServerPingTestEvent() {
		
	}
	
	/**
	 * Copies all six values from result at construction, and a null result throws
	 * NullPointerException. Later changes to result do not reach this event.
	 */
	public CloudServerPingTestEvent(IPCPingTestResultEvent result) {
		this.server_id = result.getServer_id();
		this.test_id = result.getTest_id();
		this.ping = result.getPing();
		this.stability = result.getStability();
		this.score = result.getScore();
		this.error = result.getError();
	}
	
	public String getServer_id() {
		return server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getTest_id() {
		return test_id;
	}
	public void setTest_id(String test_id) {
		this.test_id = test_id;
	}
	public int getPing() {
		return ping;
	}
	public void setPing(int ping) {
		this.ping = ping;
	}
	public float getStability() {
		return stability;
	}
	public void setStability(float stability) {
		this.stability = stability;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	
	
	
}
