package com.alrilor.android.activity.user;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.util.CryptoUtility;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.ProxyUtility;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signs a user in: POSTs MD5(version) followed by hex(JSON) as text/plain, and reads back
 * hex(JSON) of a UserSessionDto or of {"error": CODE}. On success the account and session prefs are
 * written before the listener hears of it. Both callbacks run on the main thread.
 */
public class LoginHelper {
    private static Logger logger = Logger.getLogger(LoginHelper.class);

    /**
     * The ordinals are shown to the user as codes (CloudFragment), so the order is fixed.
     */
    public enum SigninErrorType {
        NETWORK_ERROR, NAME_INVALID, VIP, VERSION, CUSTOMIZED, OTHER
    }

    public interface OnSigninListener {
        /**
         * @param session the plain JSON of the UserSessionDto, as stored in pref "maikr_session"
         */
        boolean onSigninSuccess(String session);

        boolean onSigninFailed(SigninErrorType type, String errorMsg);
    }

    /**
     * Request JSON of the sign-in call; field names are the JSON keys.
     */
    private static class SigninRequest {
        String name;
        String pass;
        String version;
        String platform;
        boolean secure;
    }

    // 10 s to connect or write, 30 s to read, like the other account calls.
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * @param url    the full endpoint, &lt;host&gt;/ms/michael/signin_v2
     * @param pass   the typed password, or its MD5 (ws_session_encryption_pass) on a re-sign-in
     * @param secure true when the https hosts are in use; sent along in the request
     */
    public static void signin(String url, final String name, final String pass, String version, String platform,
                              boolean secure, final OnSigninListener listener) {
        SigninRequest signinRequest = new SigninRequest();
        signinRequest.name = name;
        signinRequest.pass = pass;
        signinRequest.version = version;
        signinRequest.platform = platform;
        signinRequest.secure = secure;

        String json = GsonUtility.getDateGson().toJson(signinRequest);
        String requestData = CryptoUtility.MD5(version) + ProxyUtility.stringToHex(json);

        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(NetworkHelper.TEXT, requestData))
                    .build();
        } catch (IllegalArgumentException e) {
            // No host of the wanted scheme gives the url "null/ms/...".
            logger.e("signin bad url " + url, e);
            failed(listener, SigninErrorType.NETWORK_ERROR, null);
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("signin failed", e);
                failed(listener, SigninErrorType.NETWORK_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    int code = response.code();
                    response.close();
                    failed(listener, SigninErrorType.NETWORK_ERROR, "code:" + code);
                    return;
                }
                String jsonResponse = ProxyUtility.hexStringToString(response.body().string());

                JsonObject reply;
                UserSessionDto session;
                try {
                    JsonElement element = JsonParser.parseString(jsonResponse);
                    reply = element.isJsonObject() ? element.getAsJsonObject() : null;
                    session = reply == null ? null : GsonUtility.getDateGson().fromJson(reply, UserSessionDto.class);
                } catch (RuntimeException e) {
                    logger.e("signin bad reply", e);
                    reply = null;
                    session = null;
                }
                if (reply == null || session == null) {
                    failed(listener, SigninErrorType.OTHER, null);
                    return;
                }

                JsonElement error = reply.get("error");
                if (error != null && !error.isJsonNull()) {
                    String code = error.getAsString();
                    failed(listener, errorType(code), code.isEmpty() ? null : code);
                    return;
                }

                final UserSessionDto userSession = session;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Another user than the stored one: that user's settings are wiped first.
                        HomeActivity.clearPreferenceAfterSignin(name);

                        PrefUtil pref = AlriLorApplication.PREF_UTIL;
                        pref.putString("maikr_user_name", name);
                        pref.putString("maikr_user_pass", pass);
                        pref.putString("last_signin_user_name", name);
                        pref.putString("maikr_session", jsonResponse);
                        pref.putString("maikr_session_id", userSession.getSid());
                        pref.putBoolean("maikr_login", true);
                        pref.putBoolean("maikr_user_vip", userSession.isVIP());

                        listener.onSigninSuccess(jsonResponse);
                    }
                });
            }
        });
    }

    /**
     * NAME* and PASSWORD mean wrong account or password; any other non-empty code is the server's
     * own message.
     */
    private static SigninErrorType errorType(String code) {
        if (code.startsWith("NAME") || code.equals("PASSWORD")) {
            return SigninErrorType.NAME_INVALID;
        }
        if (code.equals("VIP")) {
            return SigninErrorType.VIP;
        }
        if (code.equals("VERSION")) {
            return SigninErrorType.VERSION;
        }
        return code.isEmpty() ? SigninErrorType.OTHER : SigninErrorType.CUSTOMIZED;
    }

    private static void failed(final OnSigninListener listener, final SigninErrorType type, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSigninFailed(type, msg);
            }
        });
    }
}
