package com.alrilor.android.util.uuid;

/**
 * Random ids for test requests (test_id): a fresh UUID as 32 hex characters.
 */
public class OUUID {

    public static String getRamdomId() {
        return LocalIdUtil.generateNewLocalId();
    }
}
