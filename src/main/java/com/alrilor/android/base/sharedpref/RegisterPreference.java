/*
 * Keeps sign-up data in the private "register" preferences file so it survives leaving the form.
 * This covers the name, cellphone and country code, the birthday text with month, day and lunar
 * flag, the save time, an existence flag and a user id flag. One shared instance serves all
 * callers. String getters return null when nothing was saved, and month and day default to 1.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

public class RegisterPreference extends BaseSharedPrefModel {

    private static final String PREF_KEY = "register";

    private static final String KEY_NEED_SET_LINEUSERID = "need_set_lineuserid";
    private static final String KEY_TEMP_BIRTHDAY = "temp_birthday";
    private static final String KEY_TEMP_CELLPHONE = "temp_cellphone";
    private static final String KEY_TEMP_COUNTRY_CODE = "temp_country_code";
    private static final String KEY_TEMP_INFO_EXIST = "temp_info_exist";
    private static final String KEY_TEMP_SAVED_TIME = "temp_saved_time";
    private static final String KEY_TEMP_USER_NAME = "temp_user_name";
    private static final String KEY_TEMP_IS_LUNAR = "temp_is_lunar";
    private static final String KEY_TEMP_BIRTHDAY_MONTH = "temp_birthday_month";
    private static final String KEY_TEMP_BIRTHDAY_DAY = "temp_birthday_day";

    /**
     * Pattern singleton
     */
    private static RegisterPreference instance = new RegisterPreference();

    public static RegisterPreference get() {
        // The field is already set when the class loads, so this branch runs only if it is null.
        if (instance == null) {
            instance = new RegisterPreference();
        }

        return instance;
    }

    @Override
    public String getPrefName() {
        return PREF_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean getNeedSetLineUserId() {
        return get(KEY_NEED_SET_LINEUSERID, false);
    }

    public String getTempBirthday() {
        // Uses the one-argument get, whose default is null.
        return (String) get(KEY_TEMP_BIRTHDAY);
    }

    public String getTempCellphone() {
        return (String) get(KEY_TEMP_CELLPHONE);
    }

    public String getTempCountryCode() {
        return (String) get(KEY_TEMP_COUNTRY_CODE);
    }

    public long getTempSavedTime() {
        // 0 means no save time was recorded.
        return get(KEY_TEMP_SAVED_TIME, 0L);
    }

    public String getTempUserName() {
        return (String) get(KEY_TEMP_USER_NAME);
    }

    public boolean isTempInfoExist() {
        // False until setTempInfoExist(true) is called. This flag is stored separately and is not
        // derived from the temp fields.
        return get(KEY_TEMP_INFO_EXIST, false);
    }

    public void setNeedSetLineUserId(boolean _value) {
        put(KEY_NEED_SET_LINEUSERID, _value);
    }

    public void setTempBirthday(String _value) {
        put(KEY_TEMP_BIRTHDAY, _value);
    }

    public void setTempCellphone(String _value) {
        put(KEY_TEMP_CELLPHONE, _value);
    }

    public void setTempCountryCode(String _value) {
        put(KEY_TEMP_COUNTRY_CODE, _value);
    }

    public void setTempInfoExist(boolean _value) {
        put(KEY_TEMP_INFO_EXIST, _value);
    }

    public void setTempSavedTime(long _value) {
        // Stored as a Long, matching the 0L default in getTempSavedTime.
        put(KEY_TEMP_SAVED_TIME, _value);
    }

    public void setTempUserName(String _value) {
        put(KEY_TEMP_USER_NAME, _value);
    }

    public void setLunar(boolean _value) {
        put(KEY_TEMP_IS_LUNAR, _value);
    }

    public boolean isLunar() {
        return get(KEY_TEMP_IS_LUNAR, false);
    }

    public int getTempBirthdayMonth() {
        // Month 1 is returned when none was saved; no range check is made on read or write.
        return get(KEY_TEMP_BIRTHDAY_MONTH, 1);
    }

    public void setTempBirthdayMonth(int _value) {
        put(KEY_TEMP_BIRTHDAY_MONTH, _value);
    }

    public int getTempBirthdayDay() {
        return get(KEY_TEMP_BIRTHDAY_DAY, 1);
    }

    public void setTempBirthdayDay(int _vlaue) {
        put(KEY_TEMP_BIRTHDAY_DAY, _vlaue);
    }

}
