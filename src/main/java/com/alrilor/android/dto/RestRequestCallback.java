package com.alrilor.android.dto;

/**
 * Outcome of one REST call. Both methods are called on the HTTP client's worker thread:
 * onSuccess with the raw response body, onFail with a message and the HTTP status (0 when no
 * response arrived).
 */
public interface RestRequestCallback {

    void onSuccess(String responseBody);

    void onFail(String message, int status);
}
