/*
 * Stores push-messaging state in the private "PUSH_PREFS" file through a single eagerly created
 * instance. It holds the device token, type and id, a notification id map kept as a string, an
 * alarm sequence number, the last sent time, the ids of the post and chat room currently open, the
 * last chat push channel, and per-key push counters. Writes are blocking because the constructor
 * enables commitOnUiThread.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

public class PushPreference extends BaseSharedPrefModel {

    // Push Data
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_DEVICE_TYPE = "deviceType";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_BAND_NOTIFICATION_IDS = "band_notofication_ids";
    private static final String KEY_NOTI_ALARM_SEQ_ID = "notiAlarmSeqId";
    private static final String KEY_LAST_SENT_AT = "last_sent_at";
    private static final String KEY_CURRENT_POSTVIEW_ID = "currentPostviewId";
    private static final String KEY_CURRENT_CHATINGROOM_ID = "currentChattingRoomId";
    private static final String KEY_LAST_CHATTING_PUSH_CHANNEL_ID = "last_chatting_push_channel_id";

    /**
     * Path
     */
    public static final String PREF_KEY_LOGIN = "PUSH_PREFS";

    private static PushPreference instance = new PushPreference();

    /**
     * Private, so get() is the only way to obtain the object.
     */
    private PushPreference() {
        super();
        setCommitOnUiThread(true);
    }

    /**
     * Pattern singleton
     */
    public static PushPreference get() {
        return instance;
    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public int getNotiAlarmSeqId() {
        // Defaults to 3 when no sequence id is saved.
        return get(KEY_NOTI_ALARM_SEQ_ID, 3);
    }

    /**
     * The key comes from the caller and lives in the same file as the fixed keys above, so a
     * caller key equal to one of them reads or overwrites that value. Missing keys count as 0.
     */
    public int getPushCount(String key) {
        return get(key, 0);
    }

    public String getBandNotificationIds() {
        // Falls back to the string "{}" when nothing has been stored.
        return get(KEY_BAND_NOTIFICATION_IDS, "{}");
    }

    public String getDeviceID() {
        return get(KEY_DEVICE_ID, "");
    }

    public String getDeviceToken() {
        return get(KEY_DEVICE_TOKEN, "");
    }

    public String getDeviceType() {
        return get(KEY_DEVICE_TYPE, "");
    }

    public long getLastSentAt() {
        return get(KEY_LAST_SENT_AT, 0L);
    }

    public String getCurrentPostViewId() {
        // An empty string means no id has been recorded.
        return get(KEY_CURRENT_POSTVIEW_ID, "");
    }

    public String getCurrentChatingRoomId() {
        return get(KEY_CURRENT_CHATINGROOM_ID, "");
    }

    public String getLastChattingPushChannelId() {
        return get(KEY_LAST_CHATTING_PUSH_CHANNEL_ID, "");
    }

    public void setNotiAlarmSeqId(int _value) {
        put(KEY_NOTI_ALARM_SEQ_ID, _value);
    }

    public void setPushCount(String key, int value) {
        // Stored as an Integer, so getPushCount can read it back as an int.
        put(key, value);
    }

    public void setBandNotificationIds(String _value) {
        put(KEY_BAND_NOTIFICATION_IDS, _value);
    }

    public void setDeviceID(String _value) {
        put(KEY_DEVICE_ID, _value);
    }

    public void setDeviceToken(String _value) {
        put(KEY_DEVICE_TOKEN, _value);
    }

    public void setDeviceType(String _value) {
        put(KEY_DEVICE_TYPE, _value);
    }

    public void setLastSentAt(long _value) {
        put(KEY_LAST_SENT_AT, _value);
    }

    public void setCurrentPostViewId(String _value) {
        put(KEY_CURRENT_POSTVIEW_ID, _value);
    }

    public void setCurrentChatingRoomId(String _value) {
        put(KEY_CURRENT_CHATINGROOM_ID, _value);
    }

    public void setLastChattingPushChannelId(String channelId) {
        put(KEY_LAST_CHATTING_PUSH_CHANNEL_ID, channelId);
    }

}
