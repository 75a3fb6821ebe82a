/*
 * Holds the outcome of one ping test: server and test ids, total time and per-phase latencies
 * (TCP, TLS, header), an error code, stability and score values, and a propagate flag. It computes
 * nothing and checks nothing, so every numeric field reads 0 and propagate reads false until set.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

public class IPCPingTestResultEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-ping-test-result";
    String sid;
    String server_id;
    String test_id;

    /**
     * Nothing here requires this total to equal or exceed the sum of the phase latencies below;
     * each is stored as given.
     */
    int ping; //总时长
    int tcp_latency; //tcp握手耗时
    int tls_latency; //tls 握手耗时
    int header_latency;

    /**
     * 错误码
     */
    int error;

    float stability; //稳定性
    float score; //信号质量

    boolean propagate;

    /**
     * Returns an empty result. All ids are null and every measurement is 0 until the setters run.
     */
    @Override
    public IPCPingTestResultEvent newInstance() {
        return new IPCPingTestResultEvent();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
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

    public boolean isPropagate() {
        return propagate;
    }

    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
