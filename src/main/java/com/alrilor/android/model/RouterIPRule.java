/*
 * Defines IP routing rules as bit flags, CUSTOM 1 and BYPASS_CHINA 2, with NONE 0 as the empty
 * set, each with names and string and drawable resource ids. getDefaultRuleValue builds an int of
 * these flags for a RouterMode, and hasCustomRule and hasBypassChinaRule test its bits. Lookups by
 * name or index and the display arrays use a static list, sorted by index, that omits NONE.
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

public enum RouterIPRule {
    // indexes are bit flags combined in a rule value
    NONE(0, "None", "None", R.string.ip_rule_disable, R.drawable.ic_number_zero),
    CUSTOM(1, "Custom", "Custom", R.string.ip_rule_custom, R.drawable.ic_ip_all),
    BYPASS_CHINA(2, "Bypass China", "Bypass China", R.string.ip_rule_bypass_china, R.drawable.ic_gfw);


    /**
     * Equal to the constants' names. Only Custom and Bypass China are in nameMap, so
     * getIPRule("None") gets NONE from the fallback.
     */
    public static final String IP_RULE_NONE         = "None";
    public static final String IP_RULE_CUSTOM       = "Custom";
    public static final String IP_RULE_BYPASS_CHINA = "Bypass China";

    private static Map<String, RouterIPRule> nameMap = new HashMap<String, RouterIPRule>();
    private static List<RouterIPRule> list              = new ArrayList<RouterIPRule>();

    static {
        // NONE is skipped, so after sorting list holds CUSTOM then BYPASS_CHINA, and the picker
        // arrays have two entries.
        RouterIPRule[] strategies = RouterIPRule.values();
        for (RouterIPRule strategy : strategies) {
            if(strategy==RouterIPRule.NONE) {
                continue;
            }
            list.add(strategy);
            nameMap.put(strategy.name, strategy);
        }

        // 排序
        Collections.sort(list, new Comparator<RouterIPRule>() {
            @Override
            public int compare(RouterIPRule lhs, RouterIPRule rhs) {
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

    RouterIPRule(int index, String name, String ipcName, int nameRes, int iconRes) {
        this.index     = index;
        this.name      = name;
        this.ipcName  = ipcName;
        this.nameRes  = nameRes;
        this.iconRes  = iconRes;
    }

    /**
     * Without smart tunneling the result is 2, BYPASS_CHINA alone, whatever the mode. With it,
     * BYPASS_CHINA and PROXY_ALL_BUT_CHINA both give 2, OPTIMIZED gives 1|2 = 3, and GLOBAL_VPN,
     * OFF or any other mode give 0.
     */
    public static int getDefaultRuleValue(boolean smartTunnelingEnabled, RouterMode mode){
        int defaultDefaultRule = 0;
        if(smartTunnelingEnabled){
            switch (mode){
                case GLOBAL_VPN:
                    defaultDefaultRule |= RouterIPRule.NONE.getIndex();
                    break;
                // This case label is RouterMode's BYPASS_CHINA, because labels in an enum switch
                // name constants of the switched type. The body qualifies
                // RouterIPRule.BYPASS_CHINA to mean this enum's flag.
                case BYPASS_CHINA:
                    defaultDefaultRule |= RouterIPRule.BYPASS_CHINA.getIndex();
                    break;
                case PROXY_ALL_BUT_CHINA:
                    defaultDefaultRule |= RouterIPRule.BYPASS_CHINA.getIndex();
                    break;
                case OPTIMIZED:
                    defaultDefaultRule |= RouterIPRule.CUSTOM.getIndex();
                    defaultDefaultRule |= RouterIPRule.BYPASS_CHINA.getIndex();
                    break;
                case OFF:
                    defaultDefaultRule |= RouterIPRule.NONE.getIndex();
                    break;
                default:
                    defaultDefaultRule |= RouterIPRule.NONE.getIndex();
                    break;
            }
        } else {
            defaultDefaultRule |= RouterIPRule.BYPASS_CHINA.getIndex();
        }
        return defaultDefaultRule;
    }

    /**
     * Bit tests: 3 has both rules, 2 has only the bypass rule and 1 has only the custom rule.
     */
    public static boolean hasCustomRule(int ipRuleValue){
        return (ipRuleValue & CUSTOM.getIndex()) != 0;
    }

    public static boolean hasBypassChinaRule(int ipRuleValue){
        return (ipRuleValue & BYPASS_CHINA.getIndex()) != 0;
    }

    /**
     * Trims, then matches case-sensitively. Null, empty or unknown text returns NONE.
     */
    public static RouterIPRule getIPRule(String name) {
        if(name==null || name.equals("")) {
            return NONE;
        }
        name = name.trim();

        RouterIPRule strategy = nameMap.get(name);
        return strategy==null? NONE : strategy;
    }

    /**
     * Only 1 and 2 match. 0, 3 or any other value returns NONE.
     */
    public static RouterIPRule getIPRule(int index) {
        for(RouterIPRule strategy : list) {
            if(strategy.index == index) {
                return strategy;
            }
        }
        return NONE;
    }

    /**
     * Entries follow list order, matching getTexts and getStrategies position for position.
     */
    public static Drawable[] getDrawables(Context context) {
        Drawable[] draws = new Drawable[list.size()];
        int index = 0;
        for(RouterIPRule strategy : list){
            draws[index++] = context.getResources().getDrawable(strategy.iconRes);
        }
        return draws;
    }

    public static String[] getTexts(Context context) {
        String[] strings = new String[list.size()];
        int index = 0;
        for(RouterIPRule strategy : list){
            strings[index++] = context.getResources().getString(strategy.nameRes);
        }
        return strings;

    }
    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<RouterIPRule> getStrategies() {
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
