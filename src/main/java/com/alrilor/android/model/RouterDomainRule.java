/*
 * Defines domain routing rules as bit flags, CUSTOM 1, BYPASS_GFW_RULE 2 and CHINA_DIRECT_RULE 4,
 * with NONE 0 as the empty set. getDefaultRuleValue ORs flags into one int for a RouterMode, and
 * the has methods test single bits of such an int. The name and index lookups, like the display
 * arrays, work over a static list sorted by index that leaves NONE out.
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

public enum RouterDomainRule {

    // indexes are bit flags combined in a rule value
    NONE(0, "None", "None", R.string.domain_rule_none,R.drawable.ic_number_zero),
    CUSTOM(1, "Custom", "Custom", R.string.domain_rule_custom,R.drawable.ic_customized_tool),
    BYPASS_GFW_RULE(2, "Bypass GFW", "Bypass GFW",  R.string.domain_rule_bypass_gfw,R.drawable.ic_firewall),
    CHINA_DIRECT_RULE(4, "China Direct", "China Direct", R.string.domain_rule_china_direct,R.drawable.ic_straight);

    /**
     * These strings equal the names given to the constants, so passing one to
     * getDomainRule(String) returns its constant. "None" returns NONE only through the fallback,
     * since NONE is not in nameMap.
     */
    public static final String DOMAIN_RULE_NONE           = "None";
    public static final String DOMAIN_RULE_CUSTOM         = "Custom";
    public static final String DOMAIN_RULE_BYPASS_GFW     = "Bypass GFW";
    public static final String DOMAIN_RULE_CHINA_DIRECT   = "China Direct";

    private static Map<String, RouterDomainRule> nameMap = new HashMap<String, RouterDomainRule>();
    private static List<RouterDomainRule> list              = new ArrayList<RouterDomainRule>();

    static {
        // NONE is kept out of both nameMap and list, so it never appears in the picker arrays and
        // is reached only as a fallback.
        RouterDomainRule[] strategies = RouterDomainRule.values();
        for (RouterDomainRule strategy : strategies) {
            if(strategy==RouterDomainRule.NONE) {
                continue;
            }
            list.add(strategy);
            nameMap.put(strategy.name, strategy);
        }

        // 排序
        Collections.sort(list, new Comparator<RouterDomainRule>() {
            @Override
            public int compare(RouterDomainRule lhs, RouterDomainRule rhs) {
                // Sorting by index gives CUSTOM, then BYPASS_GFW_RULE, then CHINA_DIRECT_RULE.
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

    RouterDomainRule(int index, String name, String ipcName, int nameRes, int iconRes) {
        this.index     = index;
        this.name      = name;
        this.ipcName  = ipcName;
        this.nameRes  = nameRes;
        this.iconRes   = iconRes;
    }

    /**
     * Without smart tunneling the result is 2, BYPASS_GFW_RULE alone, whatever the mode. With it,
     * BYPASS_CHINA gives 2, PROXY_ALL_BUT_CHINA gives 4, OPTIMIZED gives 1|2|4 = 7, and
     * GLOBAL_VPN, OFF or any other mode give 0. A null mode throws NullPointerException only when
     * smart tunneling is on.
     */
    public static int getDefaultRuleValue(boolean smartTunnelingEnabled, RouterMode mode){
        int defaultDefaultRule = 0;
        if(smartTunnelingEnabled){
            switch (mode){
                case GLOBAL_VPN:
                    defaultDefaultRule |= RouterDomainRule.NONE.getIndex();
                    break;
                case BYPASS_CHINA:
                    defaultDefaultRule |= RouterDomainRule.BYPASS_GFW_RULE.getIndex();
                    break;
                case PROXY_ALL_BUT_CHINA:
                    defaultDefaultRule |= RouterDomainRule.CHINA_DIRECT_RULE.getIndex();
                    break;
                case OPTIMIZED:
                    defaultDefaultRule |= RouterDomainRule.CUSTOM.getIndex();
                    defaultDefaultRule |= RouterDomainRule.BYPASS_GFW_RULE.getIndex();
                    defaultDefaultRule |= RouterDomainRule.CHINA_DIRECT_RULE.getIndex();
                    break;
                case OFF:
                    defaultDefaultRule |= RouterDomainRule.NONE.getIndex();
                    break;
                default:
                    defaultDefaultRule |= RouterDomainRule.NONE.getIndex();
                    break;
            }
        } else {
            defaultDefaultRule |= RouterDomainRule.BYPASS_GFW_RULE.getIndex();
        }
        return defaultDefaultRule;
    }

    /**
     * Tests one bit, e.g. 7 & 1 = 1 gives true and 6 & 1 = 0 gives false. The two methods below
     * test bits 2 and 4 in the same way.
     */
    public static boolean hasCustomRule(int domainRuleValue){
        return (domainRuleValue & CUSTOM.getIndex()) != 0;
    }

    public static boolean hasBypassGfwRule(int domainRuleValue){
        return (domainRuleValue & BYPASS_GFW_RULE.getIndex()) != 0;
    }

    public static boolean hasChinaDirectRule(int domainRuleValue){
        return (domainRuleValue & CHINA_DIRECT_RULE.getIndex()) != 0;
    }

    /**
     * Exact match after trimming. Null, empty or unknown names return NONE.
     */
    public static RouterDomainRule getDomainRule(String name) {
        if(name==null || name.equals("")) {
            return NONE;
        }
        name = name.trim();

        RouterDomainRule strategy = nameMap.get(name);
        return strategy==null? NONE : strategy;
    }

    /**
     * Matches one flag value only. A combined value such as 7, or 0, finds no single entry and
     * returns NONE.
     */
    public static RouterDomainRule getDomainRule(int index) {
        for(RouterDomainRule strategy : list) {
            if(strategy.index == index) {
                return strategy;
            }
        }
        return NONE;
    }

    /**
     * This array and the one from getTexts follow list order, so position i belongs to
     * getStrategies().get(i).
     */
    public static Drawable[] getDrawables(Context context) {
        Drawable[] draws = new Drawable[list.size()];
        int index = 0;
        for(RouterDomainRule strategy : list){
            draws[index++] = context.getResources().getDrawable(strategy.iconRes);
        }
        return draws;
    }

    public static String[] getTexts(Context context) {
        String[] strings = new String[list.size()];
        int index = 0;
        for(RouterDomainRule strategy : list){
            strings[index++] = context.getResources().getString(strategy.nameRes);
        }
        return strings;

    }
    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<RouterDomainRule> getStrategies() {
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
