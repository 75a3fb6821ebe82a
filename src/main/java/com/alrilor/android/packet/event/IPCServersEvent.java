/*
 * Carries a server list and a list of destination strings as a plain holder. Both lists are null
 * until set. The fields are package-private, so code in the same package can change them without
 * the setters.
 */
package com.alrilor.android.packet.event;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.packet.AlrilorEvent;

import java.util.List;

public class IPCServersEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-servers";

    @Override
    public IPCServersEvent newInstance() {
        return new IPCServersEvent();
    }

    /**
     * Package-private: classes in this package can assign it directly, bypassing setServers.
     */
    List<CloudServerDto> servers;

    List<String> destinations;

    public List<CloudServerDto> getServers() {
        return servers;
    }

    public void setServers(List<CloudServerDto> servers) {
        this.servers = servers;
    }

    public List<String> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<String> destinations) {
        this.destinations = destinations;
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
