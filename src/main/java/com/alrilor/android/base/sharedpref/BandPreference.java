/*
 * Keeps per-band and global bookkeeping values: post update times, album counts, the last push
 * token and type, the language and the ping-pong ack time. The preferences file is chosen per
 * call, because every getter and setter first assigns BAND_PREF_KEY, which getPrefName returns.
 * Band-specific values therefore go to a file named after the band, and global ones go to "BAND".
 * get() builds a new object each time, so the inherited cache starts empty for each caller.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

import com.alrilor.android.util.Logger;

public class BandPreference extends BaseSharedPrefModel {
    //
    // Pref
    //
    private String BAND_PREF_KEY = "BAND";
    private static final String KEY_LAST_POST_UPDATED_AT = "lastPostUpdatedAt";
    private static final String KEY_UPDATED_ALBUM_COUNT = "updatedAlbumCount";
    private static final String KEY_LAST_LANGUAGE = "lastLanguage";
    private static final String KEY_LAST_SUCCESS_PUSH_TYPE = "lastSuccessPushType";
    private static final String KEY_LAST_REGISTED_TOKEN = "lastRegistedToken";
    private static final String KEY_LAST_ARRIVED_PINGPONG_ACK_TIME = "lastArrivedPingpongAck";

    private static final Logger logger = Logger.getLogger(BandPreference.class);

    //
    // Create Object
    //
    public static BandPreference get() {
        return new BandPreference();
    }

    //
    // Setter
    //
    public void setLastLanguage(String language) {
        BAND_PREF_KEY = "BAND";
        put(KEY_LAST_LANGUAGE, language);
    }

    public void setLastPostUpdatedAt(String bandName, long time) {
        logger.d("setLastPostUpdatedAt: %s, %s", bandName, time);
        // The band name itself becomes the file name, so band "A" and band "B" each get their own
        // file holding a lastPostUpdatedAt key.
        BAND_PREF_KEY = bandName;
        put(KEY_LAST_POST_UPDATED_AT, time);
    }

    public void setUpdatedAlbumCount(String bandName, int count) {
        BAND_PREF_KEY = bandName;
        put(KEY_UPDATED_ALBUM_COUNT, count);
    }

    public void setLastPushToken(String lastPushToken) {
        BAND_PREF_KEY = "BAND";
        put(KEY_LAST_REGISTED_TOKEN, lastPushToken);
    }

    public void setLastPushType(int type) {
        BAND_PREF_KEY = "BAND";
        put(KEY_LAST_SUCCESS_PUSH_TYPE, type);
    }

    public void setLastPingpongAck(long timeMillis) {
        BAND_PREF_KEY = "BAND";
        put(KEY_LAST_ARRIVED_PINGPONG_ACK_TIME, timeMillis);
    }

    //
    // Getter
    //

    public long getLastPostUpdatedAt(String bandName) {
        BAND_PREF_KEY = bandName;
        // Returns 0 when this band's file has no update time.
        return get(KEY_LAST_POST_UPDATED_AT, 0L);
    }

    public int getUpdatedAlbumCount(String bandName) {
        BAND_PREF_KEY = bandName;
        return get(KEY_UPDATED_ALBUM_COUNT, 0);
    }

    public String getLastPushToken() {
        BAND_PREF_KEY = "BAND";
        // Returns an empty string when no token has been recorded.
        return get(KEY_LAST_REGISTED_TOKEN, "");
    }

    public int getLastPushType() {
        BAND_PREF_KEY = "BAND";
        return get(KEY_LAST_SUCCESS_PUSH_TYPE, 0);
    }

    public long getLastPingpongAck() {
        BAND_PREF_KEY = "BAND";
        return get(KEY_LAST_ARRIVED_PINGPONG_ACK_TIME, 0L);
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPrefName() {
        return BAND_PREF_KEY;
    }
}
