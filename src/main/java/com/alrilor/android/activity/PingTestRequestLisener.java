/*
 * Callback through which a list row asks for one host to be pinged.
 */
package com.alrilor.android.activity;

import com.alrilor.android.model.PingHostDto;

public interface PingTestRequestLisener {
    void requestStartPing(PingHostDto dto);
}
