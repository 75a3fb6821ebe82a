/*
 * Holds four boolean flags in the private "splash" preferences file: sticker file migration, its
 * temp-file deletion, photo upload quality and debug toasts. One instance is created when the
 * class loads and is shared by all callers. Every getter returns false until its flag has been
 * saved.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

public class OtherPreference extends BaseSharedPrefModel {

    private static final String PREF_KEY = "splash";

    /**
     *  Etc data
     */
    private static final String KEY_STICKER_FILE_MIGRATION = "sticker_file_migration";
    private static final String KEY_STICKER_FILE_MIGRATION_TEMP_FILE_DEL = "sticker_file_migration_temp_file_del";
    private static final String KEY_PHOTO_UPLOAD_QUALITY_SETTING = "photo_upload_quality_setting";
    private static final String KEY_SHOW_DEBUG_TOAST = "show_debug_toast";

    /**
     * Pattern singleton
     */
    private static OtherPreference instance = new OtherPreference();

    public static OtherPreference get() {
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

    public void setStickerFileMigration(boolean value) {
        // With autoCommit on by default, each setter writes to disk at once, using apply() where
        // it is available.
        put(KEY_STICKER_FILE_MIGRATION, value);
    }

    public void setStickerFileMigrationTempFileDelete(boolean value) {
        put(KEY_STICKER_FILE_MIGRATION_TEMP_FILE_DEL, value);
    }

    public void sePhotoUploadQualitySetting(boolean value) {
        put(KEY_PHOTO_UPLOAD_QUALITY_SETTING, value);
    }

    public void setShowDebugToast(boolean value) {
        put(KEY_SHOW_DEBUG_TOAST, value);
    }

    public boolean isStickerFileMigration() {
        return get(KEY_STICKER_FILE_MIGRATION, false);
    }

    public boolean isStickerFileMigrationTempFileDelete() {
        return get(KEY_STICKER_FILE_MIGRATION_TEMP_FILE_DEL, false);
    }

    public boolean isPhotoUploadQualitySetting() {
        return get(KEY_PHOTO_UPLOAD_QUALITY_SETTING, false);
    }

    public boolean isShowDebugToast() {
        return get(KEY_SHOW_DEBUG_TOAST, false);
    }
}
