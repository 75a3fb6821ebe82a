package com.alrilor.android.loader.event;

import java.util.List;

/**
 * New server order for the manual strategy, first server preferred.
 */
public class StrategyManualServersChangedEvent {
    private List<String> server_ids;

    public StrategyManualServersChangedEvent(List<String> server_ids) {
        this.server_ids = server_ids;
    }

    public List<String> getServer_ids() {
        return server_ids;
    }

    public void setServer_ids(List<String> server_ids) {
        this.server_ids = server_ids;
    }
}
