/*
 * Stores the app's notification settings in the private "ALARM_PREFS" preferences file through one
 * shared instance. It holds switches for popup, sound, vibration, preview and always-visible chat,
 * popup modes for chats and posts, a daily block-time window, a one-off block end time, sound file
 * paths per message kind, and migration markers. Each getter falls back to its own default when
 * the key has never been saved. Each setter writes through BaseSharedPrefModel, which for this
 * class uses blocking commits.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

public class AlarmPreference extends BaseSharedPrefModel {

    public static final int MIGRATION_PREV_VERION  = 1;
    public static final int MIGRATION_NEW_VERION   = 0;

    public static final int MIGRATION_VERSION_221   = 221;
    /**
     * Evaluates to 221 + 1 = 222.
     */
    public static final int MIGRATION_CURRENT_VERSION   = MIGRATION_VERSION_221 + MIGRATION_PREV_VERION;
    /**
     * Popup modes are consecutive ints stored under the chat and post popup keys: ALWAYS is 0,
     * SCREENOFF 1, OTHERAPP 2 and OFF 3.
     */
    public static final int OPTION_POPUP_ALWAYS = 0;
    public static final int OPTION_POPUP_SCREENOFF = OPTION_POPUP_ALWAYS + 1;
    public static final int OPTION_POPUP_OTHERAPP = OPTION_POPUP_ALWAYS + 2;
    public static final int OPTION_POPUP_OFF = OPTION_POPUP_ALWAYS + 3;

    // Etc
    private static final String KEY_IS_USE_BLOCK_TIME = "isUseBlockTime";
    private static final String KEY_BLOCK_TIME_START = "blockTimeStart";
    private static final String KEY_BLOCK_TIME_END = "blockTimeEnd";
    private static final String KEY_IMMEDIATE_BLOCK_TIME_END = "immediateBlockTimeEnd";
    private static final String KEY_NOTI_POPUP_OPTION_CHAT = "notiPopupOptionForChat";
    private static final String KEY_NOTI_POPUP_OPTION_POST = "notiPopupOptionForPost";
    private static final String KEY_IS_MIGRATIONED = "migration";
    private static final String KEY_LAST_MIGRATION_VERSION = "lastMigrationVersion"; // Integer
    private static final String KEY_NOTI_TYPE_POPUP = "notitypePopup";
    private static final String KEY_NOTI_TYPE_SOUND = "notitypeSound";
    private static final String KEY_NOTI_TYPE_VIBRATE = "notitypeVibrate";
    private static final String KEY_PUSH_PREVIEW_OFF = "pushPreviewOff";
    private static final String KEY_NOTI_TYPE_CHAT_ALWAYS = "notitypeChatAlways";
    private static final String KEY_NOTI_SOUND_CHAT  = "notiSoundChat2";
    private static final String KEY_NOTI_SOUND_POST  = "notiSoundPost2";
    private static final String KEY_NOTI_SOUND_REPLY  = "notiSoundReply2";

    /**
     *  Path
     */
    private static final String PREF_KEY_LOGIN = "ALARM_PREFS";

    /**
     *  Pattern singleton
     */
    private static AlarmPreference instance = new AlarmPreference();
    public static AlarmPreference get() { return instance; }
    private AlarmPreference() {
        super();
        // Makes every write use the blocking commit() instead of apply(), so a value is on disk by
        // the time put returns.
        setCommitOnUiThread(true);
    }

    public static void migration(Context context) {

    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    private void setLastMigrationVersion() {
        put(KEY_LAST_MIGRATION_VERSION, MIGRATION_CURRENT_VERSION);
    }

    public int getLastMigrationVersion() {
        // Reads 1 when no version has been stored, while setMigrationNewVersion stores 0, so a
        // file never written can be told apart from one reset by that method.
        return get(KEY_LAST_MIGRATION_VERSION, MIGRATION_PREV_VERION);
    }

    public int getBlockTimeEnd() {
        // In both block-time getters, -1 means no time was ever saved.
        return get(KEY_BLOCK_TIME_END, -1);
    }

    public int getBlockTimeStart() {
        return get(KEY_BLOCK_TIME_START, -1);
    }

    public int getChatPopupAlarmSetting() {
        // The default 0 is OPTION_POPUP_ALWAYS for chats, while posts default to OPTION_POPUP_OFF
        // (3).
        return get(KEY_NOTI_POPUP_OPTION_CHAT, 0);
    }

    public long getImmediateBlockTimeEnd() {
        // 0 means no immediate block end is set.
        return get(KEY_IMMEDIATE_BLOCK_TIME_END, 0L);
    }

    public int getPostPopupAlarmSetting() {
        return get(KEY_NOTI_POPUP_OPTION_POST, OPTION_POPUP_OFF);
    }

    public boolean isNotiTypePopup() {
        return get(KEY_NOTI_TYPE_POPUP, false);
    }

    public boolean isNotiTypeSound() {
        return get(KEY_NOTI_TYPE_SOUND, true);
    }

    public boolean isNotiTypeVibrate() {
        return get(KEY_NOTI_TYPE_VIBRATE, true);
    }

    public boolean isUseBlockTime() {
        return get(KEY_IS_USE_BLOCK_TIME, false);
    }

    public boolean isPushPreviewOff() {
        return get(KEY_PUSH_PREVIEW_OFF, false);
    }

    public void setBlockTimeEnd(int _value) {
        put(KEY_BLOCK_TIME_END, _value);
    }

    public void setBlockTimeStart(int _value) {
        put(KEY_BLOCK_TIME_START, _value);
    }

    public void setChatPopupAlarmSetting(int _value) {
        put(KEY_NOTI_POPUP_OPTION_CHAT, _value);
    }

    /**
     * Takes the time as a decimal string. Null stores 0 and "1500" stores 1500L. Any text that
     * Long.parseLong rejects throws NumberFormatException before anything is written.
     */
    public void setImmediateBlockTimeEnd(String _value) {
        if (_value == null) {
            put(KEY_IMMEDIATE_BLOCK_TIME_END, 0L);
        } else {
            put(KEY_IMMEDIATE_BLOCK_TIME_END, Long.parseLong(_value));
        }
    }

    public void setMigrationNewVersion() {
        // The flag and the version are written by two separate puts, and each is committed on its
        // own.
        put(KEY_IS_MIGRATIONED, false);
        put(KEY_LAST_MIGRATION_VERSION, MIGRATION_NEW_VERION);
    }

    public void setPostPopupAlarmSetting(int _value) {
        put(KEY_NOTI_POPUP_OPTION_POST, _value);
    }

    public void setNotiTypePopup(boolean _value) {
        put(KEY_NOTI_TYPE_POPUP, _value);
    }

    public void setNotiTypeSound(boolean _value) {
        put(KEY_NOTI_TYPE_SOUND, _value);
    }

    public void setNotiTypeVibrate(boolean _value) {
        put(KEY_NOTI_TYPE_VIBRATE, _value);
    }

    public void setUseBlockTime(boolean _value) {
        put(KEY_IS_USE_BLOCK_TIME, _value);
    }

    public void setPushPreviewOff(boolean _value) {
        put(KEY_PUSH_PREVIEW_OFF, _value);
    }

    /**
     * Stores the path as a string; a null path goes through putString with null, which removes the
     * key from the file.
     */
    public void setNotiSoundChat(String _filepath) {
        put(KEY_NOTI_SOUND_CHAT, _filepath);
    }

    public void setNotiSoundPost(String _filepath) {
        put(KEY_NOTI_SOUND_POST, _filepath);
    }

    public void setNotiSoundReply(String _filepath) {
        put(KEY_NOTI_SOUND_REPLY, _filepath);
    }

    public boolean isChatAlwaysVisible() {
        // Defaults to true, unlike the popup switch, which defaults to false.
        return get(KEY_NOTI_TYPE_CHAT_ALWAYS, true);
    }

    public void setChatAlwaysVisible(boolean _isVisible) {
        put(KEY_NOTI_TYPE_CHAT_ALWAYS, _isVisible);
    }
}
