/*
 * Keeps one signed-in user's profile, social login tokens, display settings, unread counts and
 * per-feature check and update times as key-value pairs, all reached through the single instance
 * returned by get(). Most getters read one key through the inherited get, usually with a fallback
 * default for a missing key, and most setters write one key through the inherited put, so a getter
 * and setter pair must use the same key constant. Several getters cast what they read to int,
 * long, boolean or String, so each key must always be written with the type its getter expects. A
 * few members add rules of their own, such as trimming, defaulting with write-back, or a fixed
 * return value.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

import com.alrilor.android.util.StringUtility;

/**
 * Extends the base model that provides get and put; the string values of the key constants below
 * are the stored key names, so changing one leaves data saved under the old name unread.
 */
public class UserPreference extends BaseSharedPrefModel{

    /**
     * File name handed to the base class by getPrefName; every key of this class is kept under
     * this one name.
     */
    private static final String PREF_KEY_LOGIN = "USER";

    private static final String KEY_USER_NO = "user_no";

    private static final String KEY_USER_ID = "user_id";

    /**
     * Unlike most keys here, these are public so other code can refer to the same stored names.
     */
    public static final String KEY_USER_EMAIL = "email_addr";
    private static final String KEY_USER_EMAIL_VERIFIED = "is_email_verified";

    public static final String KEY_LINE_MID = "line_mid";
    public static final String KEY_FB_USER_ID = "fb_user_id";
    public static final String KEY_NAVER_ID = "naver_id";

    private static final String KEY_CELLPHONE = "cellphone";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_IS_LUNAR = "is_lunar";
    /**
     * Mode values for setLastScheduleMode, which stores them under KEY_LAST_SCHEDULE_MODE.
     */
    public static final int LAST_SCHEDULE_MODE_NORMAL = 1;
    public static final int LAST_SCHEDULE_MODE_CALENDAR = 2;
    private static final String KEY_LAST_SCHEDULE_MODE = "last_schedule_mode";
    @Deprecated
    private static final String KEY_LAST_NOTIFICATION_READ_DATE = "notification_read_date";
    /**
     * Notification read and update times are stored as longs, and a missing value reads as 0L.
     */
    private static final String KEY_NOTIFICATION_READ_DATE = "notification_read_time";
    private static final String KEY_NOTIFICATION_UPDATE_DATE = "notification_update_time";
    private static final String KEY_LINE_ACCESS_TOKEN = "line_access_token";
    private static final String KEY_FB_ACCESS_TOKEN = "fb_access_token";
    private static final String KEY_MYLOCATION_AGREE = "mylocation_agree";
    private static final String KEY_FULL_AUTH_TOKEN = "full_auth_token";
    private static final String KEY_NEED_CELLPHONE_AUTHORIZE = "need_cellphone_authorize";
    private static final String KEY_NEED_CELLPHONE_CHANGE = "need_cellphone_change";


    private static final String KEY_THUMBNAIL = "thumbnail";
    private static final String KEY_FACE = "face";
    private static final String KEY_NAME = "name";

    private static final String KEY_LINE_EXPIRE = "line_expire";
    private static final String KEY_FB_USER_NAME = "fb_user_name";

    // 잠금화면 비밀번호
    private static final String KEY_LOCK_SCREEN_PASSWORD = "lockscreen_password";
    // 텍스트 사이즈.
    private static final String KEY_TEXT_SIZE_TYPE = "text_size_type";
    // 사진 저장 위치
    private static final String KEY_PHOTO_SAVE_TYPE = "photo_save_type";
    /**
     * Values for KEY_PHOTO_SAVE_TYPE; a missing value reads as PHOTOFOLDER_TYPE_SD, which is 0.
     */
    public static final int PHOTOFOLDER_TYPE_SD = 0;
    public static final int PHOTOFOLDER_TYPE_CACHE = 1;
    // 사진 업로드 퀄리티
    private static final String KEY_PHOTO_UPLOAD_QUALITY = "photo_upload_quality";
    /**
     * Upload levels 0 to 2; getPhotoUploadQuality maps an unset key to NORMAL, which is 0.
     */
    public static final int PHOTO_UPLOAD_QUALITY_NORMAL = 0;
    public static final int PHOTO_UPLOAD_QUALITY_LARGE = 1;
    public static final int PHOTO_UPLOAD_QUALITY_XLARGE = 2;
    // 화면에 보여줄때 이미지의 퀄리티
    private static final String KEY_PHOTO_VIEW_QUALITY = "photo_view_quality";
    /**
     * View levels are 10 and 11, apart from the upload levels 0 to 2 and from the -1 the getters
     * use to detect an unset key.
     */
    public static final int PHOTO_VIEW_QUALITY_LOW = 10;
    public static final int PHOTO_VIEW_QUALITY_NORMAL = 11;

    /**
     * Menu info check and update times are longs; the two JSON cache keys hold text read back with
     * the one-argument get and no default.
     */
    private static final String KEY_MENU_INFO_CHECKT_DATE = "menu_info_check_date";
    private static final String KEY_MENU_INFO_UPDATE_DATE = "menu_info_update_date";
    private static final String KEY_MENU_INFO_GIFTSHOP_CHECK_DATE = "menu_info_giftshop_check_date";
    private static final String KEY_MENU_INFO_GIFTSHOP_UPDATE_DATE = "menu_info_giftshop_update_date";
    private static final String KEY_MENU_INFO_SETTING_CHECK_DATE = "menu_info_setting_check_date";
    private static final String KEY_MENU_INFO_SETTING_UPDATE_DATE = "menu_info_setting_update_date";
    private static final String KEY_MENU_INFO_JSON_CACHE = "menu_info_json_cache";
    private static final String KEY_MENU_INFO_APPS_JSON_CACHE = "menu_info_apps_json_cache";

    /**
     * Notice, alarm and theme dates are stored as Strings while most other dates here are longs;
     * their getters cast to String, so writing a long under these keys would make the cast fail.
     */
    private static final String KEY_NOTICE_CHECK_DATE = "notice_check_date";
    private static final String KEY_NOTICE_UPDATE_DATE = "notice_update_date";

    private static final String KEY_ALARM_CHECK_DATE = "alarm_check_date";
    private static final String KEY_ALARM_UPDATE_DATE = "alarm_update_date";

    private static final String KEY_THEME_CHECK_DATE = "theme_check_date";
    private static final String KEY_THEME_UPDATE_DATE = "theme_update_date";
    private static final String KEY_STICKER_UPDATE_DATE = "sticker_update_date";

    private static final String KEY_STICKER_SHOP_CHECK_DATE = "sticker_shop_check_date";
    private static final String KEY_STICKER_SHOP_UPDATE_DATE = "sticker_shop_update_date";
    private static final String KEY_USABLE_STICKER_LAST_UPDATE_TIME = "usable_sticker_last_uptime";

    private static final String KEY_HOME_FOOTER_IS_NEW = "home_footer_is_new";
    private static final String KEY_HOME_FOOTER_TITLE = "home_footer_title";
    private static final String KEY_HOME_FOOTER_URL = "home_footer_url";
    private static final String KEY_HOME_TOP_BUTTON_UPDATE_AT = "home_top_button_update_at";

    private static final String KEY_STICKER_PICKERVIEW_CHECK_DATE = "sticker_pickerview_check_date";

    private static final String KEY_GAME_NEW_LIST_LAST_SHOW = "game_new_list_last_show";
    private static final String KEY_GAME_EVENT_LIST_LAST_SHOW = "game_event_list_last_show";
    private static final String KEY_STICKER_NEW_LIST_LAST_SHOW = "sticker_new_list_last_show";
    private static final String KEY_STICKER_EVENT_LIST_LAST_SHOW = "sticker_event_list_last_show";

    /**
     * Country code kept as a String; an unset key reads as an empty string.
     */
    private static final String KEY_ISO3166CODE_FROM_SERVER = "iso3166code_from_server";

    private static final String KEY_CONTRACT_LANGUAGE = "contract_language";

    private static final String KEY_MORE_ITEM_BANDSEARCH_AUTHURL = "more_item_bandsearch_authurl";

    private static final String KEY_MORE_ITEM_TUTORIAL_URL = "more_item_tutorial_url";

    // 게임센터 사용 여부
    private static final String KEY_MORE_ITEM_GAMECENTER_ENABLE = "more_item_gamecenter_enable";
    /**
     * Game center times are longs with a 0L default; the enable flag is a boolean defaulting to
     * false.
     */
    private static final String KEY_MORE_ITEM_GAMECENTER_LAST_CHECK_AT = "more_item_gamecenter_last_check_at";
    private static final String KEY_MORE_ITEM_GAMECENTER_LAST_UPDATE_AT = "more_item_gamecenter_last_update_at";

    // 읽지 않은 채팅, 뉴스 갯수
    private static final String KEY_UNREAD_CHAT_COUNT = "unread_chat_count";
    /**
     * Both counts are ints read with a default of 0, so they must be written through the int
     * setters below.
     */
    private static final String KEY_UNREAD_NEWS_COUNT = "unread_news_count";

    private static final String KEY_PHONEBOOK_CONTACTS_COUNT = "phonebook_contacts_count";

    // 앱 가이드 플래그
    private static final String KEY_APP_GUIDE_FLAG = "app_guide_flag";
    private static final String KEY_BAND_ASSIST_GUIDE_ENABLED = "band_assist_guide_enabled";


    /**
     * Created once when the class loads; get() hands out this same object to every caller.
     */
    private static UserPreference instance = new UserPreference();

    public static UserPreference get() {
        return instance;
    }

    /**
     * Base class hook; returning PREF_KEY_LOGIN ties every key of this class to the name "USER".
     */
    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    /**
     * MODE_PRIVATE keeps the stored file readable only by this app or apps sharing its user id.
     */
    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }


    /**
     * Read with the one-argument get and no default, into a boxed Long, so callers that unbox it
     * should allow for a null result.
     */
    public Long getUserNo() {

        return (Long) get(KEY_USER_NO);
    }

    /**
     * String getters with an "" default like this one return an empty string for a missing key, so
     * callers test for emptiness rather than null.
     */
    public String getCellphone() {
        return get(KEY_CELLPHONE, "");
    }

    public String getBirthday() {
        return get(KEY_BIRTHDAY, "");
    }

    public String getFullAuthToken() {
        return get(KEY_FULL_AUTH_TOKEN, "");
    }

    public String getIso3166CodeFromServer() {
        return get(KEY_ISO3166CODE_FROM_SERVER, "");
    }

    // 저장된 값과 관계없이 항상 일반 모드
    public int getLastScheduleMode() {
        return LAST_SCHEDULE_MODE_NORMAL;
    }

    /**
     * Reads the time key written by setLastNotificationReadDate, not the deprecated date key; a
     * missing value gives 0L.
     */
    public long getLastNotificationReadDate() {
        return get(KEY_NOTIFICATION_READ_DATE, 0L);
    }

    public long getNotificationUpdateDate() {
        return get(KEY_NOTIFICATION_UPDATE_DATE, 0L);
    }

    /**
     * Line token and its expiry are kept in separate keys; an unset expiry reads as 0L.
     */
    public String getLineAccessToken() {
        return get(KEY_LINE_ACCESS_TOKEN, "");
    }

    public String getLineMid() {
        return get(KEY_LINE_MID, "");
    }

    public String getNaverId() {
        return get(KEY_NAVER_ID, "");
    }

    public String getName() {
        return get(KEY_NAME, "");
    }

    public String getThumbnail() {
        return get(KEY_THUMBNAIL, "");
    }

    public String getFace() {
        return get(KEY_FACE, "");
    }

    public long getLineExpire() {
        return get(KEY_LINE_EXPIRE, 0L);
    }

    public String getFbAccessToken() {
        return get(KEY_FB_ACCESS_TOKEN, "");
    }

    public String getFbUserId() {
        return get(KEY_FB_USER_ID, "");
    }

    public String getFbUserName() {
        return get(KEY_FB_USER_NAME, "");
    }

    /**
     * Cast to a primitive boolean; a missing key reads as false.
     */
    public boolean getMyLocationAgree() {
        return (boolean) get(KEY_MYLOCATION_AGREE, false);
    }

    /**
     * Both cellphone flags default to false and are set only through their matching setters below.
     */
    public boolean isNeedCellphoneAuthorize() {
        return (boolean) get(KEY_NEED_CELLPHONE_AUTHORIZE, false);
    }

    public boolean isNeedCellphoneChange() {
        return (boolean) get(KEY_NEED_CELLPHONE_CHANGE, false);
    }
    /**
     * Returns the password text exactly as stored by setLockScreenPassword, or "" when unset.
     */
    public String getLockScreenPassword() {
        return get(KEY_LOCK_SCREEN_PASSWORD, "");
    }

    /**
     * Has no default, so an unset size comes back as whatever the one-argument get yields for a
     * missing key.
     */
    public String getTextSizeType() {
        return (String) get(KEY_TEXT_SIZE_TYPE);
    }

    /**
     * A missing key reads as PHOTOFOLDER_TYPE_SD, so a fresh install reports type 0.
     */
    public int getPhotoFolderType() {
        return (int) get(KEY_PHOTO_SAVE_TYPE, PHOTOFOLDER_TYPE_SD);
    }

    /**
     * -1 marks a missing key and is mapped to NORMAL without being saved, e.g. unset reads 0 and a
     * stored 2 reads 2.
     */
    public int getPhotoUploadQuality() {
        int quality = (int) get(KEY_PHOTO_UPLOAD_QUALITY, -1);
        return quality == -1 ? PHOTO_UPLOAD_QUALITY_NORMAL : quality;
    }

    /**
     * Unlike upload quality, an unset view quality is written back as NORMAL on first read, so the
     * key holds 11 afterwards; a stored 10 is returned as is.
     */
    public int getPhotoViewQuality() {
        int quality = (int) get(KEY_PHOTO_VIEW_QUALITY, -1);
        if (quality == -1) {
            quality = PHOTO_VIEW_QUALITY_NORMAL;
            setPhotoViewQuality(quality);
        }
        return quality;
    }

    /**
     * Long check dates such as this one fall back to 0L when the key has never been written.
     */
    public long getMenuInfoCheckDate() {
        return (long) get(KEY_MENU_INFO_CHECKT_DATE, 0L);
    }

    public String getMenuInfoJsonCache() {
        return (String) get(KEY_MENU_INFO_JSON_CACHE);
    }

    public String getMenuInfoAppsJsonCache() {
        return (String) get(KEY_MENU_INFO_APPS_JSON_CACHE);
    }

    public long getMenuInfoGiftshopCheckDate() {
        return (long) get(KEY_MENU_INFO_GIFTSHOP_CHECK_DATE, 0L);
    }

    public long getMenuInfoGiftshopUpdateDate() {
        return (long) get(KEY_MENU_INFO_GIFTSHOP_UPDATE_DATE, 0L);
    }

    public long getMenuInfoSettingCheckDate() {
        return (long) get(KEY_MENU_INFO_SETTING_CHECK_DATE, 0L);
    }

    public long getMenuInfoSettingUpdateDate() {
        return (long) get(KEY_MENU_INFO_SETTING_UPDATE_DATE, 0L);
    }

    public long getMenuInfoUpdateDate() {
        return (long) get(KEY_MENU_INFO_UPDATE_DATE, 0L);
    }

    /**
     * String date getters have no default, so they pass through whatever the one-argument get
     * returns for a missing key.
     */
    public String getNoticeCheckDate() {
        return (String) get(KEY_NOTICE_CHECK_DATE);
    }

    public String getNoticeUpdateDate() {
        return (String) get(KEY_NOTICE_UPDATE_DATE);
    }

    public String getAlarmCheckDate() {
        return (String) get(KEY_ALARM_CHECK_DATE);
    }

    public String getAlarmUpdateDate() {
        return (String) get(KEY_ALARM_UPDATE_DATE);
    }

    public String getThemeCheckDate() {
        return (String) get(KEY_THEME_CHECK_DATE);
    }

    public String getThemeUpdateDate() {
        return (String) get(KEY_THEME_UPDATE_DATE);
    }

    public String getStickerUpdateDate() {
        return (String) get(KEY_STICKER_UPDATE_DATE);
    }

    /**
     * Sticker shop dates are longs, unlike the String sticker update date above.
     */
    public long getStickerShopCheckDate() {
        return (long) get(KEY_STICKER_SHOP_CHECK_DATE, 0L);
    }

    public long getStickerShopUpdateDate() {
        return (long) get(KEY_STICKER_SHOP_UPDATE_DATE, 0L);
    }

    public long getUsableStickerLastUpdateTime() {
        return (long) get(KEY_USABLE_STICKER_LAST_UPDATE_TIME, 0L);
    }

    /**
     * The first get checks for a missing key and returns false, so the second get is only cast to
     * boolean when a value exists; casting a null here would throw.
     */
    public boolean getHomeFooterIsNew() {
        if (get(KEY_HOME_FOOTER_IS_NEW) == null) {
            return false;
        }
        return (boolean) get(KEY_HOME_FOOTER_IS_NEW);
    }

    public String getHomeFooterTitle() {
        return (String) get(KEY_HOME_FOOTER_TITLE);
    }

    public String getHomeFooterUrl() {
        return (String) get(KEY_HOME_FOOTER_URL);
    }

    /**
     * Long timestamp with a 0L default, written by setHomeTopButtonUpdateAt.
     */
    public long getHomeTopButtonUpdateAt() {
        return (long) get(KEY_HOME_TOP_BUTTON_UPDATE_AT, 0L);
    }

    public String getContractLanguage() {
        return get(KEY_CONTRACT_LANGUAGE, "");
    }

    public long getStickerPickerViewCheckDate() {
        return (long) get(KEY_STICKER_PICKERVIEW_CHECK_DATE, 0L);
    }

    /**
     * The default is null, so an unset URL returns null rather than the empty string most String
     * getters here give.
     */
    public String getBandSearchAuthUrl() {
        return (String) get(KEY_MORE_ITEM_BANDSEARCH_AUTHURL, null);
    }

    public String getTutorialUrl() {
        return (String) get(KEY_MORE_ITEM_TUTORIAL_URL, null);
    }

    /**
     * Stored under the last-check key, separate from the last-update key read by
     * getGameCenterUpdateDate.
     */
    public long getGameCenterCheckDate() {
        return (long) get(KEY_MORE_ITEM_GAMECENTER_LAST_CHECK_AT, 0L);
    }

    public long getGameCenterUpdateDate() {
        return (long) get(KEY_MORE_ITEM_GAMECENTER_LAST_UPDATE_AT, 0L);
    }

    public boolean getGameCenterEnable() {
        return (boolean) get(KEY_MORE_ITEM_GAMECENTER_ENABLE, false);
    }

    public int getUnreadNewsCount() {
        return (int) get(KEY_UNREAD_NEWS_COUNT, 0);
    }

    public int getUnreadChatCount() {
        return (int) get(KEY_UNREAD_CHAT_COUNT, 0);
    }

    public long getGameNewListLastShow() {
        return (long) get(KEY_GAME_NEW_LIST_LAST_SHOW, 0L);
    }

    public long getGameEventListLastShow() {
        return (long) get(KEY_GAME_EVENT_LIST_LAST_SHOW, 0L);
    }

    public long getStickerNewListLastShow() {
        return (long) get(KEY_STICKER_NEW_LIST_LAST_SHOW, 0L);
    }

    public long getStickerEventListLastShow() {
        return (long) get(KEY_STICKER_EVENT_LIST_LAST_SHOW, 0L);
    }

    public int getPhonebookContactsCount() {
        return (int) get(KEY_PHONEBOOK_CONTACTS_COUNT, 0);
    }

    /**
     * Int flag with a default of 0, written by setShowAppGuide.
     */
    public int getShowAppGuide() {
        return (int) get(KEY_APP_GUIDE_FLAG, 0);
    }

    /**
     * Returns a boxed Boolean to match setLunar; a missing key reads as false.
     */
    public Boolean isLunar() {
        return get(KEY_IS_LUNAR, false);
    }

    /**
     * Reads the public email key, so other code using KEY_USER_EMAIL sees the same value.
     */
    public String getEmail() {
        return get(KEY_USER_EMAIL, "");
    }

    public String getUserId() {
        return get(KEY_USER_ID, "");
    }

    /**
     * Verification flag is separate from the email itself and defaults to false.
     */
    public boolean isEmailVerified() {
        return (boolean) get(KEY_USER_EMAIL_VERIFIED, false);
    }

    public void setLastScheduleMode(int mode) {
        put(KEY_LAST_SCHEDULE_MODE, mode);
    }

    /**
     * Writes the same time key that getLastNotificationReadDate reads.
     */
    public void setLastNotificationReadDate(long value) {
        put(KEY_NOTIFICATION_READ_DATE, value);
    }

    public void setNotificationUpdateDate(long value) {
        put(KEY_NOTIFICATION_UPDATE_DATE, value);
    }

    public void setLineAccessToken(String token) {
        put(KEY_LINE_ACCESS_TOKEN, token);
    }

    public void setNaverId(String id) {
        put(KEY_NAVER_ID, id);
    }

    public void setLineMid(String mid) {
        put(KEY_LINE_MID, mid);
    }

    /**
     * Trims surrounding spaces before storing, e.g. " abc " is saved as "abc"; a null userId
     * throws NullPointerException from trim().
     */
    public void setUserId(String userId) {
        put(KEY_USER_ID, userId.trim());
    }

    public void setBirthday(String birthday) {
        put(KEY_BIRTHDAY, birthday);
    }

    /**
     * Stored as a long so getLineExpire can read it with its 0L default.
     */
    public void setLineExpire(long expire) {
        put(KEY_LINE_EXPIRE, expire);
    }

    public void setFbAccessToken(String token) {
        put(KEY_FB_ACCESS_TOKEN, token);
    }

    public void setFbUserId(String fb_user_id) {
        put(KEY_FB_USER_ID, fb_user_id);
    }

    public void setFbUserName(String fb_user_name) {
        put(KEY_FB_USER_NAME, fb_user_name);
    }

    /**
     * Written as a boolean so the cast in getMyLocationAgree succeeds.
     */
    public void setMyLocationAgree(boolean agree) {
        put(KEY_MYLOCATION_AGREE, agree);
    }

    public void setFullAuthToken(String token) {
        put(KEY_FULL_AUTH_TOKEN, token);
    }

    public void setNeedCellphoneAuthorize(boolean need_cellphone_authorize) {
        put(KEY_NEED_CELLPHONE_AUTHORIZE, need_cellphone_authorize);
    }
    public void setNeedCellphoneChange(boolean need_cellphone_change) {
        put(KEY_NEED_CELLPHONE_CHANGE, need_cellphone_change);
    }



    public void setName(String name) {
        put(KEY_NAME, name);
    }

    public void setThumbnail(String thumbnail) {
        put(KEY_THUMBNAIL, thumbnail);
    }

    public void setFace(String face) {
        put(KEY_FACE, face);
    }

    /**
     * Takes a boxed Long to match the Long returned by getUserNo.
     */
    public void setUserNo(Long user_no) {
        put(KEY_USER_NO, user_no);
    }

    public void setCellphone(String cellphone) {
        put(KEY_CELLPHONE, cellphone);
    }

    /**
     * Stored as a String, the type getTextSizeType casts to.
     */
    public void setTextSizeType(String size) {
        put(KEY_TEXT_SIZE_TYPE, size);
    }

    /**
     * Expected values are PHOTOFOLDER_TYPE_SD or PHOTOFOLDER_TYPE_CACHE, stored as an int.
     */
    public void setPhotoFolderType(int type) {
        put(KEY_PHOTO_SAVE_TYPE, type);
    }

    /**
     * Stores the value as given with no range check; storing -1 makes the getter treat the key as
     * unset and return NORMAL.
     */
    public void setPhotoUploadQuality(int quality) {
        put(KEY_PHOTO_UPLOAD_QUALITY, quality);
    }

    /**
     * Also called by getPhotoViewQuality to save the default 11 on first read.
     */
    public void setPhotoViewQuality(int quality) {
        put(KEY_PHOTO_VIEW_QUALITY, quality);
    }

    /**
     * Stores the JSON text as given, read back by getMenuInfoJsonCache.
     */
    public void setMenuInfoJsonCache(String json) {
        put(KEY_MENU_INFO_JSON_CACHE, json);
    }

    // null 일 때만 0으로 초기화
    public void setMenuInfoCheckDate(String date) {
        if (date == null) {
            put(KEY_MENU_INFO_CHECKT_DATE, 0L);
        }
    }

    /**
     * Alarm, notice and theme setters store Strings, the type their getters cast to.
     */
    public void setAlarmCheckDate(String date) {
        put(KEY_ALARM_CHECK_DATE, date);
    }

    public void setAlarmUpdateDate(String date) {
        put(KEY_ALARM_UPDATE_DATE, date);
    }

    public void setNoticeCheckDate(String date) {
        put(KEY_NOTICE_CHECK_DATE, date);
    }

    public void setNoticeUpdateDate(String date) {
        put(KEY_NOTICE_UPDATE_DATE, date);
    }

    public void setThemeCheckDate(String date) {
        put(KEY_THEME_CHECK_DATE, date);
    }

    public void setThemeUpdateDate(String date) {
        put(KEY_THEME_UPDATE_DATE, date);
    }

    public void setStickerUpdateDate(String date) {
        put(KEY_STICKER_UPDATE_DATE, date);
    }

    /**
     * Long overload that stores the sticker shop check time read by getStickerShopCheckDate.
     */
    public void setStickerShopCheckDate(long date) {
        put(KEY_STICKER_SHOP_CHECK_DATE, date);
    }

    /**
     * Long overload that stores the update time read by getStickerShopUpdateDate.
     */
    public void setStickerShopUpdateDate(long date) {
        put(KEY_STICKER_SHOP_UPDATE_DATE, date);
    }

    public void setStickerShopUpdateDate(String updatedAt) {
    }

    /**
     * Stored as a long so getUsableStickerLastUpdateTime can read it with its 0L default.
     */
    public void setUsableStickerLastUpdateTime(long lastUpdateTime) {
        put(KEY_USABLE_STICKER_LAST_UPDATE_TIME, lastUpdateTime);
    }

    public void setMenuInfoAppsJsonCache(String json) {
        put(KEY_MENU_INFO_APPS_JSON_CACHE, json);
    }

    /**
     * Long overload that stores the value read by getMenuInfoSettingCheckDate.
     */
    public void setMenuInfoSettingCheckDate(long date) {
        put(KEY_MENU_INFO_SETTING_CHECK_DATE, date);
    }

    public void setMenuInfoSettingCheckDate(String date) {
    }

    public void setMenuInfoSettingUpdateDate(String updatedAt) {
    }

    public void setMenuInfoGiftshopCheckDate(String date) {
    }

    public void setMenuInfoGiftshopUpdateDate(String updatedAt) {
    }

    public void setMenuInfoUpdateDate(String updatedAt) {
    }

    /**
     * Stored as a boolean, so the cast in getHomeFooterIsNew succeeds once the key exists.
     */
    public void setHomeFooterIsNew(boolean isNew) {
        put(KEY_HOME_FOOTER_IS_NEW, isNew);
    }

    public void setHomeFooterTitle(String title) {
        put(KEY_HOME_FOOTER_TITLE, title);
    }

    public void setHomeFooterUrl(String url) {
        put(KEY_HOME_FOOTER_URL, url);
    }

    /**
     * Stored as a long, the type getHomeTopButtonUpdateAt casts to.
     */
    public void setHomeTopButtonUpdateAt(long value) {
        put(KEY_HOME_TOP_BUTTON_UPDATE_AT, value);
    }

    public void setIso3166CodeFromServer(String iso3166code) {
        put(KEY_ISO3166CODE_FROM_SERVER, iso3166code);
    }

    public void setContractLanguage(String contractLanguage) {
        put(KEY_CONTRACT_LANGUAGE, contractLanguage);
    }

    public void setStickerPickerViewCheckDate(long date) {
        put(KEY_STICKER_PICKERVIEW_CHECK_DATE, date);
    }

    /**
     * Stored as given; when never written, getBandSearchAuthUrl returns null.
     */
    public void setBandSearchAuthUrl(String url) {
        put(KEY_MORE_ITEM_BANDSEARCH_AUTHURL, url);
    }

    public void setTutorialUrl(String url) {
        put(KEY_MORE_ITEM_TUTORIAL_URL, url);
    }

    /**
     * Stored as a long, read back by getGameCenterCheckDate.
     */
    public void setGameCenterCheckDate(long date) {
        put(KEY_MORE_ITEM_GAMECENTER_LAST_CHECK_AT, date);
    }

    public void setGameCenterUpdateDate(String time) {
        if (StringUtility.isNotNullOrEmpty(time)) {
            return;
        }
        put(KEY_MORE_ITEM_GAMECENTER_LAST_UPDATE_AT, 0L);
    }

    /**
     * Stored as a boolean, read back by getGameCenterEnable with a false default.
     */
    public void setGameCenterEnable(boolean enable) {
        put(KEY_MORE_ITEM_GAMECENTER_ENABLE, enable);
    }

    /**
     * List last-show times are longs, read back with a 0L default.
     */
    public void setGameNewListLastShow(long date) {
        put(KEY_GAME_NEW_LIST_LAST_SHOW, date);
    }

    public void setGameEventListLastShow(long date) {
        put(KEY_GAME_EVENT_LIST_LAST_SHOW, date);
    }

    public void setStickerNewListLastShow(long date) {
        put(KEY_STICKER_NEW_LIST_LAST_SHOW, date);
    }

    public void setStickerEventListLastShow(long date) {
        put(KEY_STICKER_EVENT_LIST_LAST_SHOW, date);
    }

    /**
     * Stored as an int, the type getUnreadChatCount casts to.
     */
    public void setUnreadChatCount(int count) {
        put(KEY_UNREAD_CHAT_COUNT, count);
    }

    public void setUnreadNewsCount(int count) {
        put(KEY_UNREAD_NEWS_COUNT, count);
    }

    /**
     * Stored as an int, read back by getPhonebookContactsCount with a 0 default.
     */
    public void setPhonebookContactsCount(int count) {
        put(KEY_PHONEBOOK_CONTACTS_COUNT, count);
    }

    public void setLockScreenPassword(String lockScreenPassword) {
        put(KEY_LOCK_SCREEN_PASSWORD, lockScreenPassword);
    }

    /**
     * Stored as an int, read back by getShowAppGuide.
     */
    public void setShowAppGuide(int value) {
        put(KEY_APP_GUIDE_FLAG, value);
    }

    /**
     * Takes a boxed Boolean to match isLunar.
     */
    public void setLunar(Boolean lunar) {
        put(KEY_IS_LUNAR, lunar);
    }

    /**
     * Writes the public email key read by getEmail.
     */
    public void setEmail(String email) {
        put(KEY_USER_EMAIL, email);
    }

    /**
     * Stored as a boolean, the type isEmailVerified casts to.
     */
    public void setEmailVerified(boolean verified) {
        put(KEY_USER_EMAIL_VERIFIED, verified);
    }
}
