/*
 * Tracks live statistics for one server. update() merges a newer snapshot: it copies the counters
 * and latencies, records whether the score went up, and turns the growth of the sent and received
 * totals into per-second rates over the time since the last merge. The score comparator sorts
 * servers that are up ahead of down ones, then by descending score. Running state is not stored
 * but derived from the down flag.
 */
package com.alrilor.android.model;

import java.util.Comparator;
import java.util.Date;

public class ServerSessionDto {

	private String server_id;
	private int conns;
	private int fails;
	private boolean down;
	private long accessed;
	private long checked;
	private long sent;
	private long recv;
	private float score;
	private float stability;
	private float speed;
	private int tcp_latency;
	private int tls_latency;
	private int header_latency;
	/**
	 * Set on each update() to the wall-clock time in milliseconds; it is the start of the next
	 * rate interval.
	 */
	private long last_update_time;

	private final int speedsSize = 2 * 60;
	private boolean score_up;
	/**
	 * Both rates are in units of the sent and recv counters per second.
	 */
	private float sent_speed;
	private float recv_speed;

	/**
	 * server_id is not copied, so the caller must pair snapshots with the right server. The order
	 * of steps matters: score_up must compare against the old score, and the rates must use the
	 * old sent and recv, before those fields are overwritten at the end.
	 */
	public void update(ServerSessionDto updated) {
		this.conns = updated.conns;
		this.fails = updated.fails;
		this.down = updated.down;
		this.accessed = updated.accessed;
		this.checked = updated.checked;

		this.stability = updated.stability;
		this.tcp_latency = updated.tcp_latency;
		this.tls_latency = updated.tls_latency;
		this.header_latency = updated.header_latency;
		this.speed = updated.speed;

		// score went up (or stayed the same) since the last update
		if (score <= updated.score) {
			score_up = true;
		} else {
			score_up = false;
		}

		// speed related properties
		long now = new Date().getTime();
		// The interval is floored at 500 ms, so a merge 200 ms after the last one divides by 0.5
		// s. On the first call last_update_time is 0, so the interval is huge and both rates come
		// out near zero.
		long timeInterval = now - last_update_time > 500 ? now - last_update_time : 500;
		// Example: sent going from 1,000,000 to 1,500,000 over 2000 ms gives 500,000 / 2 = 250,000
		// per second. A counter that goes down produces a negative rate.
		long sentInterval = updated.sent - sent;
		long recvInterval = updated.recv - recv;
		sent_speed = sentInterval / (timeInterval / 1000f);
		recv_speed = recvInterval / (timeInterval / 1000f);

		last_update_time = now;
		score = updated.score;

		sent = updated.sent;
		recv = updated.recv;
	}

	/**
	 * Any up server ranks before a down one; within each group a higher score comes first. For two
	 * up servers scoring 0.8 and 0.5, Float.compare(o2, o1) puts 0.8 first.
	 */
	public static Comparator<ServerSessionDto> getScoreComparator() {
		return new Comparator<ServerSessionDto>() {
			@Override
			public int compare(ServerSessionDto o1, ServerSessionDto o2) {
				if (o1.isStarted() && !o2.isStarted()) {
					return -1;
				} else if ((!o1.isStarted() && !o2.isStarted())) {
					return Float.compare(o2.getScore(), o1.getScore());
				} else if (!o1.isStarted() && o2.isStarted()) {
					return 1;
				} else if (o1.isStarted() && o2.isStarted()) {
					return Float.compare(o2.getScore(), o1.getScore());
				}
				return 0;
			}
		};
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public int getConns() {
		return conns;
	}

	public void setConns(int conns) {
		this.conns = conns;
	}

	public int getFails() {
		return fails;
	}

	public void setFails(int fails) {
		this.fails = fails;
	}

	/**
	 * There is no separate started field: a server counts as started exactly when down is false.
	 */
	public boolean isStarted() {
		return !isDown();
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public long getAccessed() {
		return accessed;
	}

	public void setAccessed(long accessed) {
		this.accessed = accessed;
	}

	public long getChecked() {
		return checked;
	}

	public void setChecked(long checked) {
		this.checked = checked;
	}

	public long getSent() {
		return sent;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}

	public long getRecv() {
		return recv;
	}

	public void setRecv(long recv) {
		this.recv = recv;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getTcp_latency() {
		return tcp_latency;
	}

	public void setTcp_latency(int tcp_latency) {
		this.tcp_latency = tcp_latency;
	}

	public int getTls_latency() {
		return tls_latency;
	}

	public void setTls_latency(int tls_latency) {
		this.tls_latency = tls_latency;
	}

	public int getHeader_latency() {
		return header_latency;
	}

	public void setHeader_latency(int header_latency) {
		this.header_latency = header_latency;
	}

	public float getScore() {
		return score;
	}

	/**
	 * Setting the score directly skips update(), so score_up and the speed rates are left
	 * unchanged.
	 */
	public void setScore(float score) {
		this.score = score;
	}

	public float getStability() {
		return stability;
	}

	public boolean isScore_up() {
		return score_up;
	}

	public void setScore_up(boolean score_up) {
		this.score_up = score_up;
	}

	public void setStability(float stability) {
		this.stability = stability;
	}

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public float getSent_speed() {
		return sent_speed;
	}

	public void setSent_speed(float sent_speed) {
		this.sent_speed = sent_speed;
	}

	public float getRecv_speed() {
		return recv_speed;
	}

	public void setRecv_speed(float recv_speed) {
		this.recv_speed = recv_speed;
	}

	public int getSpeedsSize() {
		return speedsSize;
	}
}
