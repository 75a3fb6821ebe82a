/*
 * Runs the given tick, then sleeps the interval, in a loop until stopThread is called. The first
 * tick runs as soon as the thread starts.
 */
package com.alrilor.android.util;

/**
 * Runs a traffic refresh at a fixed interval until stopped.
 */
public class TrafficMonitorThread extends Thread {
    private final Runnable tick;
    private final long intervalMillis;
    private volatile boolean running = true;

    public TrafficMonitorThread(Runnable tick, long intervalMillis) {
        super("TrafficMonitorThread");
        this.tick = tick;
        this.intervalMillis = intervalMillis;
        // A daemon thread does not keep the process alive by itself.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            tick.run();
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stopThread() {
        running = false;
        // The interrupt wakes a sleeping loop at once. If tick is running, the cleared flag or the
        // pending interrupt ends the loop after it.
        interrupt();
    }
}
