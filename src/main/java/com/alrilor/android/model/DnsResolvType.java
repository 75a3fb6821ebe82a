/*
 * Maps DNS resolution option names to constants with numeric indices, looked up by text or by
 * index, with DUMMY for missing input.
 */
package com.alrilor.android.model;

import java.util.HashMap;
import java.util.Map;

public enum DnsResolvType {

    DUMMY("dummy", 0),
    FORCE_REMOTE_DNS("force-remote-dns", 1),
    NO_RESOLV("no-resolve", 4);


    private String name;
    private int index;

    static Map<String, DnsResolvType> nameMap = new HashMap<>();

    static {
        for (DnsResolvType c : values()) {
            nameMap.put(c.name, c);
        }
    }

    DnsResolvType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static DnsResolvType getType(String content) {
        if (content == null || content.trim().equals("")) {
            return DUMMY;
        }
        content = content.toLowerCase().trim();
        // Strips a quote pair on the assumption that the first character is a quote, so a quoted
        // No-Resolve yields no-resolve. A name not in the map returns null, not DUMMY.
        if (content.lastIndexOf('\"') > 0) {
            content = content.substring(1, content.lastIndexOf('\"'));
        }


        return nameMap.get(content);
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public static DnsResolvType getType(int idx){

        for (DnsResolvType c: nameMap.values()){
            if(c.getIndex() == idx){
                return c;
            }
        }

        return DUMMY;
    }
}
