/*
 * Enumerates the ISP codes NONE, CT, CU, CM and CE, each with string resource ids for a short and
 * a full display name, and maps text to constants. nameMap is filled once at class load from every
 * constant's name. getISP and getISPes look names up in it and turn missing or unknown text into
 * NONE.
 */
package com.alrilor.android.model;

import com.alrilor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public enum ISP {


    NONE("NONE",                    R.string.ISP_NONE,      R.string.ISP_NONE_FULL),
    CT("CT",                        R.string.ISP_CT,        R.string.ISP_CT_FULL),
    CU("CU",                        R.string.ISP_CU,        R.string.ISP_CU_FULL),
    CM("CM",                        R.string.ISP_CM,        R.string.ISP_CM_FULL),
    CE("CE",                        R.string.ISP_CE,        R.string.ISP_CE_FULL);

    /**
     * Keys are the upper-case names such as "CT". getISP upper-cases its input before the lookup,
     * so lookups through it match any case.
     */
    public static Map<String, ISP> nameMap = new HashMap<String, ISP>();
    static {
        ISP[] strategies = ISP.values();
        for (ISP strategy : strategies) {
            nameMap.put(strategy.name, strategy);
        }
    }

    private String name;
    // string res id of short name
    private int    shortName;
    // string res id of the full name of ISP
    private int    fullNameRes;

    ISP(String name, int shortName, int fullNameRes) {
        this.name        = name;
        this.shortName   = shortName;
        this.fullNameRes = fullNameRes;
    }

    /**
     * Trims and upper-cases first, so " ct " returns CT. Null, empty or unmatched text returns
     * NONE, never null.
     */
    public static ISP getISP(String name) {
        if(name==null || name.equals("")) {
            return NONE;
        }
        name = name.trim().toUpperCase();

        ISP strategy = nameMap.get(name);
        return strategy==null? NONE : strategy;
    }

    /**
     * NONE and unknown names are dropped while order and duplicates are kept, e.g. {"ct", "x",
     * "CT"} gives [CT, CT]. A null or empty array gives an empty list.
     */
    public static List<ISP> getISPes(String[] names) {
        if(names==null || names.length==0) {
            return new ArrayList<ISP>();
        }

        List<ISP> list = new LinkedList<ISP>();
        for(String name : names){
            ISP strategy = getISP(name);
            if(strategy!=null && strategy!=NONE) {
                list.add(strategy);
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }

    /**
     * Each constant is one shared instance, so these setters change the value for every holder of
     * that constant. nameMap keeps the names it read at class load.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getShortName() {
        return shortName;
    }

    public void setShortName(int shortName) {
        this.shortName = shortName;
    }

    public int getFullNameRes() {
        return fullNameRes;
    }

    public void setFullNameRes(int fullNameRes) {
        this.fullNameRes = fullNameRes;
    }
}
