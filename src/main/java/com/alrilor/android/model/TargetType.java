/*
 * Lists the rule targets with their text names and numeric codes (0, 1, 4, 8), and looks them up
 * by name or code through a map holding all four constants, DUMMY included.
 */
package com.alrilor.android.model;

import java.util.HashMap;
import java.util.Map;

public enum TargetType {
	DUMMY("dummy", 0),
	PROXY("PROXY", 1),
	DIRECT("DIRECT", 4),
	REJECT("REJECT", 8);

	private String name;
	private int index;
	static Map<String, TargetType> nameMap = new HashMap<String, TargetType>();

	static {
		for (TargetType type : TargetType.values()) {
			nameMap.put(type.name, type);
		}
	}

	TargetType(String name, int index) {
		this.name = name;
		this.index = index;
	}

	/**
	 * Null or blank input gives DUMMY. The key is upper-cased and trimmed, so " direct " finds
	 * DIRECT, and a quoted value keeps the text from index 1 to the last quote. A name with no
	 * match returns null.
	 */
	public static TargetType getType(String key) {
		if (key == null || key.trim().equals("")) {
			return TargetType.DUMMY;
		}

		key = key.toUpperCase().trim();
		if (key.contains("\"")) {
			key = key.substring(1, key.lastIndexOf('\"'));
		}
		return nameMap.get(key);
	}

	/**
	 * Codes are unique, so map iteration order is irrelevant; a code like 2 matches nothing and
	 * gives DUMMY.
	 */
	public static TargetType getType(int index) {
		for (TargetType item : nameMap.values()) {
			if (item.getIndex() == index) {
				return item;
			}
		}
		return TargetType.DUMMY;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
