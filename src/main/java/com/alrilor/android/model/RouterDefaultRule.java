/*
 * Lists the final routing actions Direct and Proxy plus an UNDEFINED fallback, each with an index,
 * names, and string and drawable resource ids. A static block fills a name lookup and an
 * index-sorted list with every constant except UNDEFINED. That list drives the lookup by index and
 * the parallel text and icon arrays for display. getDefaultRouteDefault picks the default action
 * name for a RouterMode.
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

public enum RouterDefaultRule {


    UNDEFINED(-1, "undefined", "undefined",     R.string.undefined,                 0),
    Direct(0, "Direct", "Direct",               R.string.select_final_direct,       R.drawable.ic_download),
    Proxy(1, "Proxy", "Proxy",                  R.string.select_final_proxy,        R.drawable.ic_speedup);


    private static Map<String, RouterDefaultRule> nameMap = new HashMap<String, RouterDefaultRule>();
    private static List<RouterDefaultRule>  list              = new ArrayList<RouterDefaultRule>();

    static {
        // nameMap and list are declared above this block, so their initializers have run before
        // the block fills them.
        RouterDefaultRule[] strategies = RouterDefaultRule.values();
        for (RouterDefaultRule strategy : strategies) {
            if(strategy==RouterDefaultRule.UNDEFINED) {
                continue;
            }
            list.add(strategy);
            nameMap.put(strategy.name, strategy);
        }

        // 排序
        Collections.sort(list, new Comparator<RouterDefaultRule>() {
            @Override
            public int compare(RouterDefaultRule lhs, RouterDefaultRule rhs) {
                // Sorting by index puts Direct (0) before Proxy (1). With indexes this small, the
                // subtraction cannot overflow.
                return lhs.index - rhs.index;
            }
        });
    }

    private int index;
    private String name;
    private String ipcName;
    // string res id
    private int nameRes;
    // drawable res id
    private int iconRes;

    RouterDefaultRule(int index, String name, String ipcName, int nameRes, int iconRes) {
        this.index     = index;
        this.name      = name;
        this.ipcName   = ipcName;
        this.nameRes   = nameRes;
        this.iconRes   = iconRes;
    }

    /**
     * Returns a name, not a constant, which getDefaultRule(String) maps back. The default label
     * sits with BYPASS_CHINA, so any mode not listed, such as OFF, yields "Direct". A null mode
     * throws NullPointerException at the switch.
     */
    public static String getDefaultRouteDefault(boolean smartTunnelingEnabled, RouterMode mode){
        String defaultDefaultRule = null;
        switch (mode){
            default:
            case BYPASS_CHINA:
                defaultDefaultRule = RouterDefaultRule.Direct.getName();
                break;
            case PROXY_ALL_BUT_CHINA:
                defaultDefaultRule = RouterDefaultRule.Proxy.getName();
                break;
            case OPTIMIZED:
                defaultDefaultRule = RouterDefaultRule.Proxy.getName();
                break;
            case GLOBAL_VPN:
                defaultDefaultRule = RouterDefaultRule.Proxy.getName();
                break;
        }
        return defaultDefaultRule;
    }

    /**
     * Matching is exact after trimming, so "direct" returns UNDEFINED while " Direct " returns
     * Direct. UNDEFINED's own name is not in the map.
     */
    public static RouterDefaultRule getDefaultRule(String name) {
        if(name==null || name.equals("")) {
            return UNDEFINED;
        }
        name = name.trim();

        RouterDefaultRule strategy = nameMap.get(name);
        return strategy==null? UNDEFINED : strategy;
    }

    /**
     * Searches the sorted list, so -1 and any other unknown index return UNDEFINED through the
     * fallback.
     */
    public static RouterDefaultRule getDefaultRule(int index) {
        for(RouterDefaultRule strategy : list) {
            if(strategy.index == index) {
                return strategy;
            }
        }
        return UNDEFINED;
    }

    /**
     * Entry i of this array and of getTexts belongs to getStrategies().get(i), so a picker can use
     * the position as the list index.
     */
    public static Drawable[] getDrawables(Context context) {
        Drawable[] draws = new Drawable[list.size()];
        int index = 0;
        for(RouterDefaultRule strategy : list){
            draws[index++] = context.getResources().getDrawable(strategy.iconRes);
        }
        return draws;
    }

    public static String[] getTexts(Context context) {
        String[] strings = new String[list.size()];
        int index = 0;
        for(RouterDefaultRule strategy : list){
            strings[index++] = context.getResources().getString(strategy.nameRes);
        }
        return strings;

    }
    /**
     * Returns the shared static list itself, so changes made by a caller alter what getDrawables,
     * getTexts and the index lookup see.
     */
    public static List<RouterDefaultRule> getStrategies() {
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

    public String getIpcName() {
        return ipcName;
    }
}
