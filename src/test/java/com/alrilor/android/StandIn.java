package com.alrilor.android;

import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.util.Version;
import com.alrilor.standin.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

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
