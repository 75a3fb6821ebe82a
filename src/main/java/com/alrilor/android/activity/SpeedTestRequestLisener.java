/*
 * Contract for starting a speed test on an indexed PingHostDto.
 */
package com.alrilor.android.activity;

import com.alrilor.android.model.PingHostDto;

public interface SpeedTestRequestLisener
{
    void requestStartSpeedTest(PingHostDto pingHost, int item_idx);
    int  getTestSize();
}
