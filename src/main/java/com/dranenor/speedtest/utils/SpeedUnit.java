/*
 * Display units for transfer speed: each converts a byte-per-second rate into formatted text, maps
 * to and from an integer code, and gives its label.
 */
package com.dranenor.speedtest.utils;

import java.text.DecimalFormat;

public enum SpeedUnit {
	kbps,	///< kilobits / sec
	Mbps,	///< Megabits / sec
	kBps;	///< kilobytes / sec
	
	protected static DecimalFormat mZeroPlaceFormat = new DecimalFormat("0");
	protected static DecimalFormat mOnePlaceFormat = new DecimalFormat("0.0");
	protected static DecimalFormat mTwoPlaceFormat = new DecimalFormat("0.00");
	
	/**
	 * Uses 1024 as the kilo factor. For 131072 bytes per second, kBps gives "128.0", kbps gives
	 * "1024" and Mbps gives "1.00".
	 */
	public String getSpeedText(int bytesPerSecond) {
		String result = null;
		
		switch (this) {
			case kBps:
			{
				float kbytesPerSecond = (float)bytesPerSecond / 1024.0f;
				result = mOnePlaceFormat.format(kbytesPerSecond);
				break;
			}
			case kbps:
			{
				float kbitsPerSecond = ((float)bytesPerSecond * 8.0f)  / 1024.0f;
				result = mZeroPlaceFormat.format(kbitsPerSecond);
				break;
			}
			case Mbps:
			{
				float mbitsPerSecond = (((float)bytesPerSecond * 8.0f) / 1024.0f) / 1024.0f;
				result = mTwoPlaceFormat.format(mbitsPerSecond);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Inverse of getSpeedUnitValue; any code other than 0, 1 or 2 falls back to kbps.
	 */
	public static SpeedUnit getSpeedUnit(int speedUnit) {
		SpeedUnit result = kbps;
		
		switch (speedUnit) {
			case 0:	result = kbps;	break;
			case 1:	result = Mbps;	break;
			case 2:	result = kBps;	break;
		}
		
		return result;
	}

	public int getSpeedUnitValue() {
		int result = 0;
		
		switch (this) {
			case kbps:	result = 0;	break;
			case Mbps:	result = 1;	break;
			case kBps:	result = 2;	break;
		}
		
		return result;
	}
	
	/**
	 * The byte-based unit is labelled "kB/s", which sets it apart from "kbps" on screen.
	 */
	public String toString() {
		String result = "";
		
		switch (this) {
			case kbps:	result = "kbps";	break;
			case Mbps:	result = "Mbps";	break;
			case kBps:	result = "kB/s";	break;
		}
		
		return result;
	}
}
