/*
 * Describes one speed test: endpoint, server id, random test id, payload size, and a start time
 * taken when the object is created. The first factory builds the endpoint from a CloudServerDto,
 * with defaults for missing parts. It also builds a query of size, a hash of the app version, and
 * the start time. The other two factories copy the endpoint and query from a PingHostDto and take
 * server_id from the server's online id.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.Version;
import com.alrilor.android.util.uuid.OUUID;

import java.util.Date;

public class IPCSpeedTestEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-speed-test";

    @Override
    public IPCSpeedTestEvent newInstance() {
        return new IPCSpeedTestEvent();
    }

    /**
     * None of the factories set sid; it stays null unless setSid is called.
     */
    String sid;
    String server_id;
    String host;
    int port;
    String path;
    String query;
    String test_id;
    /**
     * Captured in epoch milliseconds by the field initializer. Every new object, including one
     * from newInstance, gets its own creation time.
     */
    public long startTime = new Date().getTime();

    int size;

    public static IPCSpeedTestEvent create(CloudServerDto cloudServerDto, int size) {
        IPCSpeedTestEvent ipcSpeedTestEvent = new IPCSpeedTestEvent();

        // Built as "s=<size>&v=<MD5 of version>&t=<startTime>". For example, size 1048576 with
        // startTime 1000 gives "s=1048576&v=<hash>&t=1000". It reads startTime from the new
        // object, so t matches that object's creation time.
        StringBuffer sb = new StringBuffer();
        sb.append("s=").append(String.valueOf(size)).append("&")
                .append("v=").append(CryptoUtility.MD5(Version.get())).append("&")
                .append("t=").append(String.valueOf(ipcSpeedTestEvent.startTime));

        // This factory keys server_id by the local id, whereas the two PingHostDto factories use
        // the online id.
        ipcSpeedTestEvent.setServer_id(cloudServerDto.getLocalId());
        ipcSpeedTestEvent.setTest_id(OUUID.getRamdomId());
        // A null speed_host falls back to the server IP; an empty string is not null, so it is
        // kept as the host.
        if (cloudServerDto.getSpeed_host() != null) {
            ipcSpeedTestEvent.setHost(cloudServerDto.getSpeed_host());
        } else {
            ipcSpeedTestEvent.setHost(cloudServerDto.getIp());
        }
        // A speed_port of 0 is treated as unset and replaced by 9166.
        if (cloudServerDto.getSpeed_port() != 0) {
            ipcSpeedTestEvent.setPort(cloudServerDto.getSpeed_port());
        } else {
            ipcSpeedTestEvent.setPort(9166);
        }
        // A null speed_path falls back to "/test/speed".
        if (cloudServerDto.getSpeed_path() != null) {
            ipcSpeedTestEvent.setPath(cloudServerDto.getSpeed_path());
        } else {
            ipcSpeedTestEvent.setPath("/test/speed");
        }
        ipcSpeedTestEvent.setQuery(sb.toString());
        ipcSpeedTestEvent.setSize(size);
        return ipcSpeedTestEvent;
    }

    /**
     * The query comes from pingHostDto, so no s/v/t query is built here. size is still stored in
     * its own field, and server_id comes from serverDto's online id.
     */
    public static IPCSpeedTestEvent create(PingHostDto pingHostDto, CloudServerDto serverDto, int size) {
        IPCSpeedTestEvent ipcSpeedTestEvent = new IPCSpeedTestEvent();
        ipcSpeedTestEvent.setServer_id(serverDto.getOnlineId());
        ipcSpeedTestEvent.setTest_id(OUUID.getRamdomId());
        ipcSpeedTestEvent.setHost(pingHostDto.getHost());
        ipcSpeedTestEvent.setPort(pingHostDto.getPort());
        ipcSpeedTestEvent.setPath(pingHostDto.getPath());
        ipcSpeedTestEvent.setQuery(pingHostDto.getQuery());
        ipcSpeedTestEvent.setSize(size);
        return ipcSpeedTestEvent;
    }

    /**
     * server_id is set from onlineId; the endpoint and query are copied from pingHostDto as in the
     * factory above.
     */
    public static IPCSpeedTestEvent create(PingHostDto pingHostDto, String localId, String onlineId, int size) {
        IPCSpeedTestEvent ipcSpeedTestEvent = new IPCSpeedTestEvent();
        ipcSpeedTestEvent.setServer_id(onlineId);
        ipcSpeedTestEvent.setTest_id(OUUID.getRamdomId());
        ipcSpeedTestEvent.setHost(pingHostDto.getHost());
        ipcSpeedTestEvent.setPort(pingHostDto.getPort());
        ipcSpeedTestEvent.setPath(pingHostDto.getPath());
        ipcSpeedTestEvent.setQuery(pingHostDto.getQuery());
        ipcSpeedTestEvent.setSize(size);
        return ipcSpeedTestEvent;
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

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
