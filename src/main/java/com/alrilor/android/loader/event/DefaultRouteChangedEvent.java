package com.alrilor.android.loader.event;

/**
 * The default route changed; defaultMode is a RouterDefaultRule name.
 */
public class DefaultRouteChangedEvent {
    private String defaultMode;

    public DefaultRouteChangedEvent(String defaultMode) {
        this.defaultMode = defaultMode;
    }

    public String getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(String defaultMode) {
        this.defaultMode = defaultMode;
    }
}
