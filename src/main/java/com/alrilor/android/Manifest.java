/*
 * Exposes the package's C2D_MESSAGE permission string as a compile-time constant.
 */
package com.alrilor.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alrilor.android.permission.C2D_MESSAGE";
    }
}
