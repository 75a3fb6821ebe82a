package com.alrilor.android.util;

/**
 * How the service carries traffic; reported by the binder's getMode().
 */
public enum Mode {
    VPN(1);

    private final int index;

    Mode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
