package com.alrilor.android;

import com.alrilor.standin.StandInServer;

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
