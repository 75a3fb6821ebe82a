package com.alrilor.android;

import android.content.Intent;
import android.os.Bundle;

import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.util.Version;
import com.alrilor.standin.StandInServer;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Starts the stand-in server on free loopback ports with a fresh data folder and points the
 * app's own settings at it: pref maikr_ws_server_hosts (both schemes) and pref
 * maikr_ping_test_host (the ping and speed test hosts).
 */
public final class StandIn {
    public final StandInServer server;

    private StandIn(StandInServer server) {
        this.server = server;
    }

    public static StandIn start(int currentVersion) throws Exception {
        return start(currentVersion, Files.createTempDirectory("standin").toFile());
    }

    /** As start(int), on a data folder the test may have filled first (accounts.json). */
    public static StandIn start(int currentVersion, File data) throws Exception {
        StandInServer server = new StandInServer(data, currentVersion);
        server.start(0, 0);
        AlriLorApplication.PREF_UTIL.putString("maikr_ws_server_hosts",
                "[\"http://127.0.0.1:" + server.httpPort() + "\",\"https://127.0.0.1:" + server.httpsPort() + "\"]");
        AlriLorApplication.PREF_UTIL.putString("maikr_ping_test_host", "127.0.0.1:" + server.httpPort());
        return new StandIn(server);
    }

    /**
     * As start(int), on the data folder, with one account of the name (an e-mail address) and
     * password: user id 100000, nickname from the name ("ann@..." gives "Ann"), VIP until vipUntil
     * when it is not 0 (only test code makes an account VIP).
     */
    public static StandIn startWithAccount(String name, String pass, long vipUntil, File data) throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.name = name;
        account.passMd5 = StandInServer.md5(pass);
        account.nickname = name.substring(0, 1).toUpperCase() + name.substring(1, name.indexOf('@'));
        account.userId = "100000";
        account.invitationCode = "ABCDEFGH";
        account.level = vipUntil > 0 ? 1 : 0;
        account.until = vipUntil;
        Files.writeString(new File(data, "accounts.json").toPath(),
                new Gson().toJson(Collections.singletonMap(name, account)));
        return start(1, data);
    }

    /** Signs in and opens HomeActivity with the extras LoginActivity gives it. */
    public static ActivityController<HomeActivity> signedInHome(String name, String pass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("maikr_session", signIn(name, pass));
        intent.putExtras(bundle);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Signs in through the app's own LoginHelper, the looper running, and gives the session JSON. */
    public static String signIn(String name, String pass) {
        final String[] session = new String[1];
        LoginHelper.signin(AlriLorApplication.getSigninDefaultURL(null), name, pass, Version.get(),
                Version.getPlatform(), true, new LoginHelper.OnSigninListener() {
                    @Override
                    public boolean onSigninSuccess(String s) {
                        session[0] = s;
                        return true;
                    }

                    @Override
                    public boolean onSigninFailed(LoginHelper.SigninErrorType type, String errorMsg) {
                        throw new AssertionError("sign-in failed: " + type + " " + errorMsg);
                    }
                });
        long end = java.lang.System.currentTimeMillis() + 20000;
        while (session[0] == null) {
            if (java.lang.System.currentTimeMillis() > end) {
                throw new AssertionError("no answer to sign-in");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return session[0];
    }

    /** The last line the server "mailed" to the address. */
    public String lastMail(String to) throws Exception {
        File log = new File(server.dataDir(), "mail.log");
        String last = null;
        for (String line : Files.readAllLines(log.toPath())) {
            if (line.startsWith("mail to " + to + ":")) {
                last = line;
            }
        }
        return last;
    }

    public void stop() {
        server.stop();
    }
}
