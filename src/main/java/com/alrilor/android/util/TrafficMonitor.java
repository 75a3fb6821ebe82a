package com.alrilor.android.util;

import android.os.SystemClock;

/**
 * Running traffic totals of the VPN and the rates derived from them. update receives the totals;
 * each rate is the growth since the previous update divided by the time between them.
 */
public class TrafficMonitor {
    public static final TrafficMonitor instance = new TrafficMonitor();

    private long txTotal;
    private long rxTotal;
    private long txRate;
    private long rxRate;
    private long lastUpdate;

    public synchronized void update(long txTotal, long rxTotal) {
        long now = SystemClock.elapsedRealtime();
        if (lastUpdate != 0 && now > lastUpdate) {
            long elapsed = now - lastUpdate;
            // A total lower than before means the counters restarted.
            this.txRate = Math.max(0, txTotal - this.txTotal) * 1000 / elapsed;
            this.rxRate = Math.max(0, rxTotal - this.rxTotal) * 1000 / elapsed;
        }
        this.txTotal = txTotal;
        this.rxTotal = rxTotal;
        this.lastUpdate = now;
    }

    public synchronized long txRate() {
        return txRate;
    }

    public synchronized long rxRate() {
        return rxRate;
    }

    public synchronized long txTotal() {
        return txTotal;
    }

    public synchronized long rxTotal() {
        return rxTotal;
    }

    public String formatTraffic(long bytes) {
        return StringUtility.getBytesText(bytes);
    }
}
