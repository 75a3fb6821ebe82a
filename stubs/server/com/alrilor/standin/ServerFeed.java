/*
 * Stand-in for the remote event server that the engine's dispatcher asks for a signed-in user's
 * server list (the app hands the dispatcher <scheme>://<host>:<port>/scofield/michael/event_v2 and
 * the session's user name and pass in its add-cluster event). Here it is a plain GET on that path:
 * the user name and pass (the MD5 of the password, the session's ws_session_encryption_pass) come
 * as HTTP Basic credentials, the ISP and destination filters as query parameters (isp, destination;
 * "NONE" and "ALL" or none take every server). The servers are those of the data file:
 * <data>/servers.json when present, else stubs/server/servers.json (mkproto and http2 entries with
 * their country, city and the ISPs they suit).
 */
package com.alrilor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

final class ServerFeed {
    static final String PATH = "/scofield/michael/event_v2";
    static final String DATA = "stubs/server/servers.json";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ServerFeed() {
    }

    static void register(StandInServer server) {
        server.extraRoutes.put(PATH, exchange -> answer(server, exchange));
    }

    private static void answer(StandInServer server, HttpExchange exchange) throws IOException {
        String[] credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
        StandInServer.Account account = credentials == null ? null : server.account(credentials[0]);
        if (account == null || !account.passMd5.equalsIgnoreCase(credentials[1])) {
            StandInServer.reply(exchange, 403, "application/json",
                    "{\"error\":\"SESSION_INVALID\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String isp = query.getOrDefault("isp", "NONE");
        String destination = query.getOrDefault("destination", "ALL");
        File own = new File(server.dataDir(), "servers.json");
        JsonArray all = GSON.fromJson(Files.readString((own.isFile() ? own : new File(DATA)).toPath()), JsonArray.class);
        JsonArray servers = new JsonArray();
        TreeSet<String> destinations = new TreeSet<>();
        for (JsonElement element : all) {
            JsonObject entry = element.getAsJsonObject();
            String country = entry.get("country").getAsString();
            destinations.add(country);
            boolean ispFits = isp.isEmpty() || isp.equals("NONE")
                    || (entry.has("isps") && entry.getAsJsonArray("isps").contains(GSON.toJsonTree(isp)));
            boolean destinationFits = destination.isEmpty() || destination.equals("ALL") || destination.equals(country);
            if (ispFits && destinationFits) {
                servers.add(entry);
            }
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("sid", token());
        feed.addProperty("user_id", account.userId);
        feed.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        feed.addProperty("api", (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http") + "://"
                + exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort());
        feed.addProperty("level", account.level);
        feed.addProperty("until", account.until);
        feed.add("servers", servers);
        feed.add("destinations", GSON.toJsonTree(destinations));
        StandInServer.log("server list for " + account.name + " (isp " + isp + ", destination " + destination + "): "
                + servers.size() + " of " + all.size());
        StandInServer.reply(exchange, 200, "application/json", GSON.toJson(feed).getBytes(StandardCharsets.UTF_8));
    }

    /** name and pass of an HTTP Basic Authorization header, or null. */
    private static String[] credentials(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String token() {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        return StandInServer.hex(bytes);
    }
}
