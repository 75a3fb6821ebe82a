package com.alrilor.android.model;

import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.util.StringUtility;

import java.util.Comparator;
import java.util.Date;

/**
 * A ping / speed-test target from server/ping_test_servers.conf: where it is, who runs it and the
 * endpoint to probe. The transient fields hold the state of the test running against it; they are
 * neither read from the file nor stored.
 */
public class PingHostDto extends BaseApiDto {
    public static final int MB = 1024 * 1024;
    /**
     * Range of the speed-test size, in MB (the size seek bar of activity_speed_test_wrapper).
     */
    public static final int MIN_TEST_SIZE_MAGA = 1;
    public static final int MAX_TEST_SIZE_MAGA = 10;

    public enum TestState {
        WAITING,
        SCHEDULED,
        RUNNING,
        FINISHED,
        ERROR
    }

    private String name;
    private String city;
    private String country;
    private String provider;
    private String host;
    private int port;
    private String path;
    private String query;

    private transient TestState state = TestState.WAITING;
    private transient boolean pingTestRunning;
    private transient int ping; // milliseconds
    private transient int errorCode;
    private transient Date lastTestTime;
    private transient Date lastRecvTime;
    private transient int testSize; // bytes asked for
    private transient int recved; // bytes received so far
    private transient int lastInterval; // milliseconds from the start to the last report
    private transient int speed; // bytes per second over the last report
    private transient int averageSpeed; // bytes per second since the start
    private transient int progress; // percent of testSize
    private transient boolean subProgress;

    /**
     * Orders by provider, then country, city and name.
     */
    public static Comparator<PingHostDto> getProviderComparator() {
        return new Comparator<PingHostDto>() {
            @Override
            public int compare(PingHostDto o1, PingHostDto o2) {
                int c = compareText(o1.getProvider(), o2.getProvider());
                if (c == 0) {
                    c = compareText(o1.getCountry(), o2.getCountry());
                }
                if (c == 0) {
                    c = compareText(o1.getCity(), o2.getCity());
                }
                return c != 0 ? c : compareText(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Orders by country, then city, provider and name.
     */
    public static Comparator<PingHostDto> getCountryComparator() {
        return new Comparator<PingHostDto>() {
            @Override
            public int compare(PingHostDto o1, PingHostDto o2) {
                int c = compareText(o1.getCountry(), o2.getCountry());
                if (c == 0) {
                    c = compareText(o1.getCity(), o2.getCity());
                }
                if (c == 0) {
                    c = compareText(o1.getProvider(), o2.getProvider());
                }
                return c != 0 ? c : compareText(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Case-insensitive, with null after any text.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareToIgnoreCase(b);
    }

    public String getAverageSpeedText() {
        return StringUtility.getSpeedText(averageSpeed);
    }

    /**
     * Clears the counters of the finished speed test, so the next run starts from zero. The state,
     * average speed and progress stay for display.
     */
    public void resetAfterSpeedTest() {
        pingTestRunning = false;
        subProgress = false;
        recved = 0;
        lastInterval = 0;
        speed = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public TestState getState() {
        return state;
    }

    public void setState(TestState state) {
        this.state = state;
    }

    public boolean isPingTestRunning() {
        return pingTestRunning;
    }

    public void setPingTestRunning(boolean pingTestRunning) {
        this.pingTestRunning = pingTestRunning;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Date getLastTestTime() {
        return lastTestTime;
    }

    public void setLastTestTime(Date lastTestTime) {
        this.lastTestTime = lastTestTime;
    }

    public Date getLastRecvTime() {
        return lastRecvTime;
    }

    public void setLastRecvTime(Date lastRecvTime) {
        this.lastRecvTime = lastRecvTime;
    }

    public int getTestSize() {
        return testSize;
    }

    public void setTestSize(int testSize) {
        this.testSize = testSize;
    }

    public int getRecved() {
        return recved;
    }

    public void setRecved(int recved) {
        this.recved = recved;
    }

    public int getLastInterval() {
        return lastInterval;
    }

    public void setLastInterval(int lastInterval) {
        this.lastInterval = lastInterval;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSubProgress() {
        return subProgress;
    }

    public void setSubProgress(boolean subProgress) {
        this.subProgress = subProgress;
    }
}
