// Stand-in for com.google.android.gms.tagmanager.ContainerHolder (play-services-tagmanager, not
// served): the result of a container load, a gms Result so it fits PendingResult.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Status status;
    private final Container container;

    ContainerHolder(Status status, Container container) {
        this.status = status;
        this.container = container;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** The loaded container, null when the load failed. */
    public Container getContainer() {
        return container;
    }
}
