/*
 * Records when a schedule changed, as epoch milliseconds in the "SCHEDULE" preferences file, and
 * hands that time out once. get() creates a new instance each time, so every call reads from disk
 * afresh.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

import java.util.Date;

public class SchedulePreference extends BaseSharedPrefModel {
    private static final String PREF_KEY_SCHEDULE = "SCHEDULE";

    private static final String KEY_CHANGED_SCHEDULE_DATE = "is_status_changed";

    public static SchedulePreference get() {
        return new SchedulePreference();
    }

    @Override
    public String getPrefName() {
        return PREF_KEY_SCHEDULE;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    /*
     * getter
     */

    public Date getScheduleChangeLog(){
        // Reading consumes the log. A stored value must exist: when it is absent, get returns null
        // and unboxing it throws NullPointerException, so check isScheduleChangeLogExist first.
        Date date = new Date(((Long) get(KEY_CHANGED_SCHEDULE_DATE)).longValue());
        clearScheduleChangeLog();
        return date;
    }

    public boolean isScheduleChangeLogExist(){
        return get(KEY_CHANGED_SCHEDULE_DATE) != null;
    }

    /*
     * setter
     */

    /**
     * 삭제한다.
     */
    public void clearScheduleChangeLog(){
        // Storing null goes through putString(key, null), which deletes the key from the file and
        // leaves null in the cache, so get returns null.
        put(KEY_CHANGED_SCHEDULE_DATE, null);
    }

    /**
     * 일정이 변경된 시간을 기록한다.
     * @param changeDate 일정이 변경된 날짜
     */
    public void setScheduleChangeLog(Date changeDate){
        put(KEY_CHANGED_SCHEDULE_DATE, changeDate.getTime());
    }
}
