/*
 * Enumerates app proxy choices, each with an index, an English name, and string and icon resource
 * ids. A static block fills a name map and an index-sorted list with every constant except
 * UNDEFINED. The lookups and the text and icon array builders read only those two collections, so
 * UNDEFINED serves as a fallback result but is never listed.
 */
package com.alrilor.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alrilor.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仅支持 {@link #ALL_APPS}、{@link #PER_APP}
 */
public enum AppsProxy {
    UNDEFINED(-1, "undefined", R.string.undefined, 0),
    ALL_APPS(0, "All Apps", R.string.proxied_apps_all, R.drawable.ic_world_all_directions),
    PER_APP(1, "Per App", R.string.proxied_apps_per, R.drawable.ic_app),
    ;

    private static Map<String, AppsProxy> nameMap = new HashMap<>();

    private static List<AppsProxy> list = new ArrayList<AppsProxy>();

    private int index;
    private String name;
    private int nameRes;
    private int iconRes;

    AppsProxy(int index, String name, int nameRes, int iconRes) {
        this.index = index;
        this.name = name;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    /**
     * Null or empty input returns UNDEFINED at once; otherwise the name is trimmed and matched
     * exactly, so " Per App " gives PER_APP, while "per app" or a blank "  " finds nothing and
     * gives UNDEFINED.
     */
    public static AppsProxy getAppsProxy(String name) {
        if (name == null || name.equals("")) {
            return AppsProxy.UNDEFINED;
        } else {
            name = name.trim();
        }
        AppsProxy m = nameMap.get(name);
        if (m == null)
            return UNDEFINED;
        return m;
    }

    public static AppsProxy getAppsProxy(int index) {
        for (AppsProxy m : list) {
            if (m.index == index)
                return m;
        }
        return UNDEFINED;
    }

    /**
     * Entry i of the result matches entry i of getTexts, since both follow the list's index order:
     * ALL_APPS first, PER_APP second.
     */
    public static Drawable[] getDrawables(Context context) {
        Drawable[] ds = new Drawable[list.size()];
        int index = 0;
        for (AppsProxy m : list) {
            ds[index] = context.getResources().getDrawable(m.iconRes);
            index++;
        }
        return ds;
    }

    public static String[] getTexts(Context context) {
        String[] ds = new String[list.size()];
        int index = 0;
        for (AppsProxy m : list) {
            ds[index] = context.getResources().getString(m.nameRes);
            index++;
        }
        return ds;
    }

    /**
     * Returns the shared list itself, so a caller that changes it changes every later index lookup
     * and array build.
     */
    public static List<AppsProxy> getAppsProxies() {
        return list;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    static {
        for (AppsProxy m : values()) {
            if (m == UNDEFINED)
                continue;
            list.add(m);
            nameMap.put(m.name, m);
        }
        // Sorting by index fixes the order of the built arrays regardless of declaration order.
        Collections.sort(list, new Comparator<AppsProxy>() {
            @Override
            public int compare(AppsProxy lhs, AppsProxy rhs) {
                return lhs.index - rhs.index;
            }
        });
    }
}
