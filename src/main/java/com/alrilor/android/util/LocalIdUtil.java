/*
 * Creates 32-character hex ids from random UUIDs with the hyphens removed. It also takes the text
 * after the last colon of a request id, so "a:b:c" gives "c".
 */
package com.alrilor.android.util;

import java.util.UUID;

public class LocalIdUtil {

    public static String generateNewLocalId() {
        String newId = UUID.randomUUID().toString();

        newId = newId.replaceAll("-", "");

        return "" + newId;
    }

    public static String getLocalIdFromCreationRequestId(String creationRequestId) {
        if (creationRequestId.contains(":")) {
            return creationRequestId.substring(creationRequestId.lastIndexOf(":") + 1);
        } else {
            return creationRequestId;
        }
    }

}
