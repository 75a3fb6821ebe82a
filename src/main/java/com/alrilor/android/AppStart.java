/*
 * Three start states a caller can tell apart: FIRST_TIME, FIRST_TIME_VERSION and NORMAL.
 */
package com.alrilor.android;

public enum AppStart{
    FIRST_TIME, FIRST_TIME_VERSION, NORMAL
}
