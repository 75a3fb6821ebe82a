/*
 * Describes one ping test for a server: the target host, port, path and query, the server id, and
 * a random test id. The three factories differ only in where these come from. One uses a fixed
 * endpoint for a cloud server. The other two copy the endpoint from a PingHostDto and take the
 * server id either from a server's local id or from a caller-supplied string.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.util.uuid.OUUID;

public class IPCPingTestEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-ping-test";

    @Override
    public IPCPingTestEvent newInstance() {
        return new IPCPingTestEvent();
    }

    public static IPCPingTestEvent create(CloudServerDto cloudServerDto) {
        IPCPingTestEvent ipcPingTestEvent = new IPCPingTestEvent();
        ipcPingTestEvent.setServer_id(cloudServerDto.getLocalId());
        // Each call draws a new random id, so repeated tests of the same server can be told apart
        // by test_id.
        ipcPingTestEvent.setTest_id(OUUID.getRamdomId());
        ipcPingTestEvent.setHost("www.gstatic.com");
        ipcPingTestEvent.setPort(80);
        ipcPingTestEvent.setPath("/generate_204");
        return ipcPingTestEvent;
    }

    /**
     * server_id comes from the server's local id. Host, port, path and query are all copied from
     * pingHostDto, so a null query stays null.
     */
    public static IPCPingTestEvent create(PingHostDto pingHostDto, CloudServerDto serverDto) {
        IPCPingTestEvent ipcPingTestEvent = new IPCPingTestEvent();
        ipcPingTestEvent.setServer_id(serverDto.getLocalId());
        ipcPingTestEvent.setTest_id(OUUID.getRamdomId());
        ipcPingTestEvent.setHost(pingHostDto.getHost());
        ipcPingTestEvent.setPort(pingHostDto.getPort());
        ipcPingTestEvent.setPath(pingHostDto.getPath());
        ipcPingTestEvent.setQuery(pingHostDto.getQuery());
        return ipcPingTestEvent;
    }

    /**
     * Same as the factory above, except the caller passes the server id directly. It is stored as
     * given, with no lookup.
     */
    public static IPCPingTestEvent create(PingHostDto pingHostDto, String id) {
        IPCPingTestEvent ipcPingTestEvent = new IPCPingTestEvent();
        ipcPingTestEvent.setServer_id(id);
        ipcPingTestEvent.setTest_id(OUUID.getRamdomId());
        ipcPingTestEvent.setHost(pingHostDto.getHost());
        ipcPingTestEvent.setPort(pingHostDto.getPort());
        ipcPingTestEvent.setPath(pingHostDto.getPath());
        ipcPingTestEvent.setQuery(pingHostDto.getQuery());
        return ipcPingTestEvent;
    }

    /**
     * None of the factories set sid; it is filled only through setSid.
     */
    String sid;
    String server_id;

    String host;
    int port;
    String path;
    String query;

    String test_id;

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

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
