/*
 * Stores timestamps, a background flag, a cookie string and a sticker version in the preference
 * file named STAT_PREFS, using the get/put helpers inherited from BaseSharedPrefModel. Callers use
 * the one shared instance from get() and record a start or popup time with a setter. Later, a
 * can/check method subtracts that stored epoch-millisecond value from the current clock to decide
 * whether enough time has passed.
 */
package com.alrilor.android.base.sharedpref;

import com.alrilor.android.util.Logger;

public class StatPreference extends BaseSharedPrefModel {
    private static Logger logger = Logger.getLogger(StatPreference.class);
    private static final String KEY_BACKGROUND_ENTER_TIME = "backgroundTimeL";
    private static final String KEY_LAST_VERSION_UPDATE_POPUP_TIME = "lastVersionUpdatePopupTime";
    private static final String KEY_LAST_CUSTOM_SPLASH_SERVICE_START_TIME = "lastCustomSplashServiceStartTime";
    private static final String KEY_LAST_NOTICE_SERVICE_START_TIME = "lastNoticeServiceStartTime";
    private static final String KEY_NCLICKS_IS_BACKGROUND = "isBackground";
    private static final String KEY_LCS_COOKIE = "lcsCookie";
    private static final String KEY_STICKER_DOWNLOAD_VERSION = "stickerDownloadVersion";
    private static final String PREF_KEY_LOGIN = "STAT_PREFS";
    private static StatPreference instance = new StatPreference();

    /**
     * Each call sets the commit-on-UI-thread flag again on the shared instance before returning
     * it, so every caller shares that setting.
     */
    public static StatPreference get() {
        instance.setCommitOnUiThread(true);
        return instance;
    }

    public boolean canStartCustomSplashService() {
        // The threshold is 10,800,000 ms, which is three hours. The test is strict, so exactly
        // three hours after the stored start gives false. With the fallback of 0, the difference
        // is the whole epoch time and the result is true.
        return System.currentTimeMillis() - getLastCustomSplashServiceStartTime() > 3 * 60 * 60 * 1000;
    }

    public boolean canStartNoticeCheckService() {
        // 259,200,000 ms (three days) still fits in int arithmetic, below 2,147,483,647.
        return System.currentTimeMillis() - getLastNoticeServiceStartTime() > 3 * 24 * 60 * 60 * 1000;
    }

    public boolean checkLastVersionUpdatePopupTime() {
        // 86,400,000 ms is one day: a popup stored 23 hours ago gives false, and one stored 25
        // hours ago gives true.
        return (System.currentTimeMillis() - getLastVersionUpdatePopupTime()) > (1000 * 60 * 60 * 24);
    }

    public long getBackGroundEnterTime() {
        // The fallback is the current time, so a duration measured from it right away is about
        // zero when nothing was stored.
        return get(KEY_BACKGROUND_ENTER_TIME, System.currentTimeMillis());
    }

    public boolean getIsBackground() {
        return get(KEY_NCLICKS_IS_BACKGROUND, false);
    }

    public long getLastCustomSplashServiceStartTime() {
        return get(KEY_LAST_CUSTOM_SPLASH_SERVICE_START_TIME, (long) 0);
    }

    public long getLastNoticeServiceStartTime() {
        return get(KEY_LAST_NOTICE_SERVICE_START_TIME, (long) 0);
    }

    public long getLastVersionUpdatePopupTime() {
        return get(KEY_LAST_VERSION_UPDATE_POPUP_TIME, (long) 0);
    }

    public String getLcsCookie() {
        return get(KEY_LCS_COOKIE, "");
    }

    public int getStickerDownloadVersion() {
        return get(KEY_STICKER_DOWNLOAD_VERSION, 0);
    }

    public void setBackGroundEnterTime(long enterBackgroundTime) {
        logger.d("setBackGroundEnterTime: %sms", enterBackgroundTime);
        put(KEY_BACKGROUND_ENTER_TIME, enterBackgroundTime);
    }

    public void setIsBackGround(boolean backGround) {
        put(KEY_NCLICKS_IS_BACKGROUND, backGround);
    }

    public void setLastCustomSplashServiceStartTime(long current_time) {
        put(KEY_LAST_CUSTOM_SPLASH_SERVICE_START_TIME, current_time);
    }

    public void setLastNoticeServiceStartTime(long current_time) {
        put(KEY_LAST_NOTICE_SERVICE_START_TIME, current_time);
    }

    public void setLastVersionUpdatePopupTime(long popupTime) {
        put(KEY_LAST_VERSION_UPDATE_POPUP_TIME, popupTime);
    }

    public void setLcsCookie(String lcsCookie) {
        put(KEY_LCS_COOKIE, lcsCookie);
    }

    public void setStickerDownloadVersion(int downloadStickerVersion) {
        put(KEY_STICKER_DOWNLOAD_VERSION, downloadStickerVersion);
    }

    @Override
    public int getPrefMode() {
        // 0 is the numeric value of Context.MODE_PRIVATE.
        return 0;
    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }
}
