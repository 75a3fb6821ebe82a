/*
 * Gives access to the list of ping hosts.
 */
package com.alrilor.android.activity;

import com.alrilor.android.model.PingHostDto;

import java.util.List;

public interface PingTestWrapper {
    List<PingHostDto> getPingHosts();


}
