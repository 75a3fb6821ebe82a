package com.alrilor.android.packet.event;

import com.alrilor.android.packet.AlrilorEvent;

/**
 * Router to service: the router listens for commands on the Unix socket at path name.
 */
public class IPCClientPipeBoundedEvent extends AlrilorEvent {
    public static final String EVENT_TYPE = "ipc-client-pipe-bounded";

    private String name; // absolute path of the router's command socket

    public IPCClientPipeBoundedEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IPCClientPipeBoundedEvent newInstance() {
        return new IPCClientPipeBoundedEvent();
    }

    @Override
    public String type() {
        return EVENT_TYPE;
    }
}
