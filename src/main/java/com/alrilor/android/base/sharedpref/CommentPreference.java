/*
 * Saves an unsent comment draft per band in the "COMMENT" preferences file, using one shared
 * instance. Each band gets its own key, made by appending the band id to a fixed prefix.
 */
package com.alrilor.android.base.sharedpref;

import android.content.Context;

import com.alrilor.android.util.StringUtility;

public class CommentPreference extends BaseSharedPrefModel {
    private static final String PREF_KEY = "COMMENT";
    private static final String KEY_LAST_COMMENT_EDIT_MESSAGE = "lastCommentEditMessage";

    /**
     *  Pattern singleton
     */
    private static CommentPreference instance = new CommentPreference();
    public static CommentPreference get() { return instance; }

    @Override
    public String getPrefName() {
        return PREF_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    private String getLastCommentEditMessageKey(String bandId) {
        // For band id "42" the key is "lastCommentEditMessage42".
        return StringUtility.format("%s%s", KEY_LAST_COMMENT_EDIT_MESSAGE, bandId);
    }

    public void setLastCommentEditMessage(String bandId, String message) {
        put(getLastCommentEditMessageKey(bandId), message);
    }

    public String getLastCommentEditMessage(String bandId) {
        // Returns null when no draft is stored for the band.
        return (String)get(getLastCommentEditMessageKey(bandId));
    }

    public void removeLastCommentEditMessage(String bandId) {
        remove(StringUtility.format("%s%s", KEY_LAST_COMMENT_EDIT_MESSAGE, bandId));
    }
}
