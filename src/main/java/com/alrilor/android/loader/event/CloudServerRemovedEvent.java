package com.alrilor.android.loader.event;

import com.alrilor.android.model.CloudServerDto;

/**
 * A cloud server was deleted; loaders reload their lists.
 */
public class CloudServerRemovedEvent {
    private CloudServerDto server;

    public CloudServerRemovedEvent(CloudServerDto server) {
        this.server = server;
    }

    public CloudServerDto getServer() {
        return server;
    }

    public void setServer(CloudServerDto server) {
        this.server = server;
    }
}
