/*
 * Defines the server-selection strategies the app offers, in the same shape as the routing-mode
 * enum. Each constant holds an index, a lookup name, an IPC name and resource ids. A static
 * initializer fills a name map and an index-sorted list, both without UNDEFINED, which the lookups
 * and the UI array builders share. Here each IPC name equals its lookup name.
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

public enum RouterStrategy {
	/**
	 * UNDEFINED, with index -1 and icon 0, is what both getStrategy overloads return on a miss. It
	 * is never added to the list or map, so it is absent from the drawable and text arrays.
	 */
	UNDEFINED(-1, "undefined", "undefined", R.string.undefined, 0),
	AUTO(0, "Auto", "Auto", R.string.select_strategy_auto, R.drawable.ic_strategy_auto),
	MANUAL(1, "Manual", "Manual", R.string.select_strategy_manual, R.drawable.ic_strategy_manual),
	LATENCY(2, "Latency", "Latency", R.string.select_strategy_latency, R.drawable.ic_strategy_latency),
	SPEED(3, "Speed", "Speed", R.string.select_strategy_speed, R.drawable.ic_strategy_speed),
	ROUNDROBIN(4, "Roundrobin", "Roundrobin", R.string.select_strategy_round_robin, R.drawable.ic_strategy_roundrobin);

	private int index;
	private String name;
	private String ipcName;
	private int nameRes;
	private int iconRes;

	private static Map<String, RouterStrategy> nameMap = new HashMap<String, RouterStrategy>();
	private static List<RouterStrategy> list = new ArrayList<RouterStrategy>();

	static {
		for (RouterStrategy strategy : RouterStrategy.values()) {
			if (strategy != UNDEFINED) {
				list.add(strategy);
				nameMap.put(strategy.name, strategy);
			}
		}
		// Sorting by index rather than declaration order keeps AUTO..ROUNDROBIN at positions 0..4,
		// matching their index values.
		Collections.sort(list, new Comparator<RouterStrategy>() {
			@Override
			public int compare(RouterStrategy lhs, RouterStrategy rhs) {
				return lhs.index - rhs.index;
			}
		});
	}

	RouterStrategy(int index, String name, String ipcName, int nameRes, int iconRes) {
		this.index = index;
		this.name = name;
		this.ipcName = ipcName;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
	}

	/**
	 * Yields AUTO's name, "Auto", which getStrategy(String) turns back into AUTO.
	 */
	public static String getDefaultStrategyValue(boolean extension_off) {
		return RouterStrategy.AUTO.getName();
	}

	public static RouterStrategy getStrategy(String name) {
		// Null or empty input gives UNDEFINED. Otherwise the trimmed name must match exactly,
		// including case: " Speed " finds SPEED, but "speed" gives UNDEFINED.
		if (name == null || name.equals("")) {
			return UNDEFINED;
		}
		name = name.trim();
		RouterStrategy strategy = nameMap.get(name);
		return strategy == null ? UNDEFINED : strategy;
	}
	
	/**
	 * A linear search of the sorted list; an index with no match, such as 7, returns UNDEFINED.
	 */
	public static RouterStrategy getStrategy(int index) {
		for (RouterStrategy strategy : list) {
			if (strategy.index == index) {
				return strategy;
			}
		}
		return UNDEFINED;
	}

	/**
	 * Array positions follow the list, so drawables[2] is LATENCY's icon and lines up with
	 * getTexts(context)[2].
	 */
	public static Drawable[] getDrawables(Context context) {
		Drawable[] drawables = new Drawable[list.size()];
		int index = 0;
		for (RouterStrategy strategy : list) {
			drawables[index++] = context.getResources().getDrawable(strategy.iconRes);
		}
		return drawables;
	}

	public static String[] getTexts(Context context) {
		String[] texts = new String[list.size()];
		int index = 0;
		for (RouterStrategy strategy : list) {
			texts[index++] = context.getResources().getString(strategy.nameRes);
		}
		return texts;
	}

	/**
	 * Hands out the shared static list itself, so a caller that edits it changes what every later
	 * lookup and array build sees.
	 */
	public static List<RouterStrategy> getStrategies() {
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
