package com.alrilor.android.loader.event;

import com.alrilor.android.model.CloudServerDto;

import java.util.List;

/**
 * The server list the router sent (ipc-servers). The list is passed on as received.
 */
public class CloudServerEvent {
    private List<CloudServerDto> servers;

    public CloudServerEvent() {
    }

    public List<CloudServerDto> getServers() {
        return servers;
    }

    public void setServers(List<CloudServerDto> servers) {
        this.servers = servers;
    }
}
