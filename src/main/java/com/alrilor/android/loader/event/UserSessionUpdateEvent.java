package com.alrilor.android.loader.event;

/**
 * The signed-in session was replaced; subscribers read it again from the preferences. It carries no data.
 */
public class UserSessionUpdateEvent {

    public UserSessionUpdateEvent() {
    }
}
