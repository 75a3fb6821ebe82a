/*
 * Carries one progress step of a running speed test as a plain bean: setters fill it, getters read
 * it, type() names it by EVENT_TYPE and newInstance() gives a blank one of the same class.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to UI: progress of the speed test test_id. len bytes of size have arrived after
 * interval milliseconds; speed is the current rate in bytes per second.
 */
public class IPCSpeedTestProgressEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-speed-test-progress";

    private String sid;
    private String test_id;
    private String server_id;
    /**
     * len counts the bytes received so far out of size, so len 250000 with size 1000000 means a
     * quarter of the download is done. As ints, both top out at 2147483647 bytes.
     */
    private int len;
    private int size;
    private int speed;
    private int interval;

    /**
     * A blank event has null ids and every number 0, so a reader must not divide by size or
     * interval before they are set.
     */
    public IPCSpeedTestProgressEvent() {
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

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public IPCSpeedTestProgressEvent newInstance() {
        return new IPCSpeedTestProgressEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
