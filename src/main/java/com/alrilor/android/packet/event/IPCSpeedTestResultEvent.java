/*
 * Holds the final figures of one speed test as a bean: the ids that tie it to the test and server,
 * the rate, two latency readings, and the byte count and duration. type() returns EVENT_TYPE and
 * newInstance() a blank object of the same class.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to UI: end of the speed test test_id. error 0 means success; len bytes arrived in
 * interval milliseconds.
 */
public class IPCSpeedTestResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-speed-test-result";

    private String sid;
    private String test_id;
    private String server_id;
    private int speed;
    /**
     * tcp_latency and tls_latency are separate readings, and the class attaches no unit to either,
     * so keep them as the sender gave them.
     */
    private int tcp_latency;
    private int tls_latency;
    /**
     * error starts at 0 in a blank event, which is also the success value, so a result whose error
     * was never set reads as success.
     */
    private int error;
    private int len;
    private int interval;

    public IPCSpeedTestResultEvent() {
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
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

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public IPCSpeedTestResultEvent newInstance() {
        return new IPCSpeedTestResultEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
