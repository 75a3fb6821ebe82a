package com.alrilor.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * VPN service state. The index travels through the AIDL callbacks; 0 is left unused because
 * AlriLorNotification reads 0 as "not a VPN service".
 */
public enum State {
    CONNECTING(1),
    CONNECTED(2),
    STOPPING(3),
    STOPPED(4),
    DESTROYED(5);

    private static final Map<Integer, State> BY_INDEX = new HashMap<>();

    static {
        for (State state : values()) {
            BY_INDEX.put(state.index, state);
        }
    }

    private final int index;

    State(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Null for an index no state uses.
     */
    public static State valueOf(int index) {
        return BY_INDEX.get(index);
    }
}
