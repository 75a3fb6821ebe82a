package com.alrilor.android.loader.event;

/**
 * The apps-proxy choice changed; app is an AppsProxy name.
 */
public class ProxiedAppsChangedEvent {
    private String app;

    public ProxiedAppsChangedEvent(String app) {
        this.app = app;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
