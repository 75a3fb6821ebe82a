package com.alrilor.android.loader.event;

import java.util.List;

/**
 * The routing strategy changed; strategy is a RouterStrategy name. For the manual strategy
 * server_ids holds the chosen server order; it is null until a subscriber fills it in.
 */
public class StrategyChangedEvent {
    private String strategy;
    private List<String> server_ids;

    public StrategyChangedEvent(String strategy) {
        this.strategy = strategy;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public List<String> getServer_ids() {
        return server_ids;
    }

    public void setServer_ids(List<String> server_ids) {
        this.server_ids = server_ids;
    }
}
