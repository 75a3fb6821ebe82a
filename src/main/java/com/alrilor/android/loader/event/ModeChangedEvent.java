package com.alrilor.android.loader.event;

/**
 * The router mode changed; mode is a RouterMode name.
 */
public class ModeChangedEvent {
    private String mode;

    public ModeChangedEvent(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
