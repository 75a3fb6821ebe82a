/*
 * Maps text size names to enum constants that carry a numeric size, falling back to NORMAL for
 * unknown names.
 */
package com.alrilor.android.customview.theme;

import java.util.HashMap;
import java.util.Map;

public enum TextSize {
    NORMAL("NORMAL", 0), BIG("BIG", 1),
    BIGGER("BIGGER", 2);

    private String name;
    private int size;
    private static final Map<String, TextSize> LOOKUP;

    static {
        LOOKUP = new HashMap<String, TextSize>();
        for (TextSize item : TextSize.values()) {
            // Keyed by name(), the constant's identifier; find("big") misses because keys are
            // case-sensitive, so it returns NORMAL.
            LOOKUP.put(item.name(), item);
        }
    }

    private TextSize(String name, int size) {
        this.name = name;
        this.size = size;
    }

    public static TextSize find(String name) {
        TextSize item = LOOKUP.get(name);
        return (item != null) ? item : NORMAL;
    }

    @Override
    public String toString() {
        return "name: " + name + "  size: " + size;
    }

    /**
     * Prints "name: BIG  size: 1" via toString.
     */
    public static void main(String[] args) {
        TextSize item = TextSize.find("BIG");
        System.out.println(item);
    }

}
