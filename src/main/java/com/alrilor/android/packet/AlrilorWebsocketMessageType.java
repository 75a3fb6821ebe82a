/*
 * Websocket message kinds, each with a numeric code used on the wire and a lowercase name. Lookups
 * by code or by name go through two maps that are filled once when the enum loads.
 */
package com.alrilor.android.packet;

import java.util.HashMap;
import java.util.Map;

public enum AlrilorWebsocketMessageType {

    MT_DUMMY(0, "dummy"),
    MT_DISCONNECT(1, "disconnect"),
    MT_HEARTBEAT(2, "heartbeat"),
    MT_EVENT(3, "event"),
    MT_ACK(4, "ack");

    private int index;
    private String name;

    private static Map<Integer, AlrilorWebsocketMessageType> map = new HashMap<>();
    private static Map<String, AlrilorWebsocketMessageType> nameMap = new HashMap<>();

    static {
        // Enum constants are constructed before this block runs, so values() is complete here.
        // Lookups return null for an unknown code or name, for example valueOf(9).
        AlrilorWebsocketMessageType[] enums = values();
        for (AlrilorWebsocketMessageType env : enums) {
            map.put(env.index, env);
            nameMap.put(env.name, env);
        }
    }

    AlrilorWebsocketMessageType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public static AlrilorWebsocketMessageType valueOf(int index) {
        return map.get(index);
    }

    public static AlrilorWebsocketMessageType getType(String name) {
        return nameMap.get(name);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The maps stay keyed by the original code and name, so after a setter call valueOf(int) and
     * getType still find this constant only by its old values.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
