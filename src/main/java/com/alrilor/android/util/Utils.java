package com.alrilor.android.util;

import android.os.Build;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;

public class Utils {
    private static Logger logger = Logger.getLogger(Utils.class);
    private static final Random RANDOM = new Random();

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A free local TCP port in [from, to), tried from a random start; -1 when all are taken.
     */
    public static int getAvailableTCP(int from, int to) {
        int span = to - from;
        int start = RANDOM.nextInt(span);
        for (int i = 0; i < span; i++) {
            int port = from + (start + i) % span;
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                return port;
            } catch (IOException e) {
                // taken, try the next one
            }
        }
        logger.w("no free TCP port in " + from + "-" + to);
        return -1;
    }

    /**
     * A free local UDP port in [from, to), tried from a random start; -1 when all are taken.
     */
    public static int getAvailableUDP(int from, int to) {
        int span = to - from;
        int start = RANDOM.nextInt(span);
        for (int i = 0; i < span; i++) {
            int port = from + (start + i) % span;
            try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"))) {
                return port;
            } catch (IOException e) {
                // taken, try the next one
            }
        }
        logger.w("no free UDP port in " + from + "-" + to);
        return -1;
    }
}
