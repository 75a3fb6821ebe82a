/*
 * Defines the routing modes the app offers. Each mode carries a numeric index, a lookup name, an
 * IPC name, and string and drawable resource ids. A static initializer builds a name map and an
 * index-sorted list, both leaving out UNDEFINED, and the lookups fall back to UNDEFINED when
 * nothing matches. getDrawables and getTexts walk the same list, so position i in either array
 * belongs to getModes().get(i).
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

public enum RouterMode {
	/**
	 * UNDEFINED is the fallback result of both getMode overloads. It is kept out of the list and
	 * the name map, so it never shows up in the UI arrays.
	 */
	UNDEFINED(-1, "undefined", "undefined", R.string.undefined, 0),
	GLOBAL_VPN(0, "GlobalVPN", "Always", R.string.vpn_mode_always, R.drawable.ic_cloud_computing_dark),
	BYPASS_CHINA(1, "BypassChina", "Auto", R.string.vpn_mode_bypass_china, R.drawable.ic_bypass_china),
	PROXY_ALL_BUT_CHINA(2, "ProxyAllButChina", "Auto", R.string.vpn_mode_proxy_but_china, R.drawable.ic_proxy_all_but_china),
	OPTIMIZED(3, "Optimized", "Auto", R.string.vpn_mode_auto, R.drawable.ic_routing_optimized),
	OFF(4, "Off", "Off", R.string.vpn_mode_off, R.drawable.ic_cloud_locked_dark);

	private int index;
	private String name;
	/**
	 * The IPC name is not unique: BYPASS_CHINA, PROXY_ALL_BUT_CHINA and OPTIMIZED all send "Auto",
	 * so a mode cannot be recovered from it alone.
	 */
	private String ipcName;
	private int nameRes;
	private int iconRes;

	private static Map<String, RouterMode> nameMap = new HashMap<String, RouterMode>();
	private static List<RouterMode> list = new ArrayList<RouterMode>();

	static {
		for (RouterMode mode : RouterMode.values()) {
			if (mode != UNDEFINED) {
				list.add(mode);
				nameMap.put(mode.name, mode);
			}
		}
		// Sorting by index makes the list order follow the index values rather than declaration
		// order; here both give GLOBAL_VPN through OFF (0..4).
		Collections.sort(list, new Comparator<RouterMode>() {
			@Override
			public int compare(RouterMode lhs, RouterMode rhs) {
				return lhs.index - rhs.index;
			}
		});
	}

	RouterMode(int index, String name, String ipcName, int nameRes, int iconRes) {
		this.index = index;
		this.name = name;
		this.ipcName = ipcName;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
	}

	/**
	 * Returns a name string rather than the enum: "Optimized" when extension_off is true,
	 * "BypassChina" otherwise. getMode(String) maps either back to its constant.
	 */
	public static String getDefaultModeValue(boolean extension_off) {
		if (extension_off) {
			return RouterMode.OPTIMIZED.getName();
		} else {
			return RouterMode.BYPASS_CHINA.getName();
		}
	}

	public static RouterMode getMode(String name) {
		// Null or "" gives UNDEFINED. A whitespace-only name is trimmed to "", misses the map and
		// also gives UNDEFINED. Matching is case-sensitive, so "globalvpn" gives UNDEFINED.
		if (name == null || name.equals("")) {
			return UNDEFINED;
		}
		name = name.trim();
		RouterMode mode = nameMap.get(name);
		return mode == null ? UNDEFINED : mode;
	}
	
	/**
	 * Scans only the sorted list, so -1 and any other unknown index both end in UNDEFINED.
	 */
	public static RouterMode getMode(int index) {
		for (RouterMode mode : list) {
			if (mode.index == index) {
				return mode;
			}
		}
		return UNDEFINED;
	}

	public static Drawable[] getDrawables(Context context) {
		Drawable[] drawables = new Drawable[list.size()];
		int index = 0;
		for (RouterMode mode : list) {
			drawables[index++] = context.getResources().getDrawable(mode.iconRes);
		}
		return drawables;
	}

	public static String[] getTexts(Context context) {
		String[] texts = new String[list.size()];
		int index = 0;
		for (RouterMode mode : list) {
			texts[index++] = context.getResources().getString(mode.nameRes);
		}
		return texts;
	}

	/**
	 * Returns the static list itself, so any change a caller makes also changes the order used by
	 * getDrawables and getTexts.
	 */
	public static List<RouterMode> getModes() {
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
