/*
 * Stand-in for the far ends of the app's ping and speed tests (the probe behind
 * IPCPingTestEvent's /generate_204, the servers' /test/speed and the ping-test hosts), served by
 * the stand-in server on this machine. The engine stand-in times its requests to them.
 */
package com.alrilor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

final class SpeedTargets {
    /** Served when the query names no size: more than the largest test asks for (10 MB). */
    static final long DEFAULT_BYTES = 16L << 20;

    private SpeedTargets() {
    }

    static void register(Map<String, HttpHandler> routes) {
        routes.put("/generate_204", SpeedTargets::noContent);
        routes.put("/test/speed", SpeedTargets::speed);
    }

    private static void noContent(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /** Sends s bytes (query s=N), or DEFAULT_BYTES; a client that has read enough may hang up. */
    private static void speed(HttpExchange exchange) throws IOException {
        long size = DEFAULT_BYTES;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("s=")) {
                size = Long.parseLong(pair.substring(2));
            }
        }
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, size);
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        } catch (IOException hungUp) {
            exchange.close();
        }
    }
}
