package com.alrilor.android.loader.event;

import com.alrilor.android.model.CloudServerDto;

/**
 * A cloud server was stored; loaders reload their lists.
 */
public class CloudServerAddedEvent {
    private CloudServerDto server;

    public CloudServerAddedEvent(CloudServerDto server) {
        this.server = server;
    }

    public CloudServerDto getServer() {
        return server;
    }

    public void setServer(CloudServerDto server) {
        this.server = server;
    }
}
