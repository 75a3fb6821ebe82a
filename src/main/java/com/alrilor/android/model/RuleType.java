/*
 * Lists the rule kinds with the text names used in rule strings and their numeric codes: domain
 * kinds are 1 and 2, IP kinds 1001 and 1002. Lookups go both ways, by name and by code, through a
 * map holding every constant, DUMMY included.
 */
package com.alrilor.android.model;

import java.util.HashMap;
import java.util.Map;

public enum RuleType {
	DUMMY("dummy", 0),
	DOMAIN_SUFFIX("DOMAIN-SUFFIX", 1),
	DOMAIN_KEYWORD("DOMAIN-KEYWORD", 2),
	IP_CIDR("IP-CIDR", 1001),
	GEOIP("GEOIP", 1002);

	private String name;
	private int index;
	private static Map<String, RuleType> nameMap = new HashMap<String, RuleType>();
	static {
		for (RuleType type : RuleType.values()) {
			nameMap.put(type.name, type);
		}
	}

	RuleType(String name, int index) {
		this.name = name;
		this.index = index;
	}

	/**
	 * Null or blank input gives DUMMY. Otherwise the key is upper-cased and trimmed, and if it
	 * contains a quote, the text from index 1 up to the last quote is kept: "\"ip-cidr\"" becomes
	 * IP-CIDR. An unknown name returns null, not DUMMY. Even "dummy" misses, because it is
	 * upper-cased to "DUMMY" while the map key is "dummy".
	 */
	public static RuleType getType(String key) {
		if (key == null || key.trim().equals("")) {
			return DUMMY;
		}

		key = key.toUpperCase().trim();

		if (key.contains("\"")) {
			key = key.substring(1, key.lastIndexOf('\"'));
		}
		return nameMap.get(key);
	}

	/**
	 * Codes are unique, so HashMap iteration order does not matter; a code with no match returns
	 * DUMMY.
	 */
	public static RuleType getType(int index) {
		for (RuleType item : nameMap.values()) {
			if (item.getIndex() == index) {
				return item;
			}
		}
		return DUMMY;
	}
	
	/**
	 * True only for DOMAIN_SUFFIX (1) and DOMAIN_KEYWORD (2); DUMMY and both IP kinds give false.
	 */
	public boolean isDomainRule() {
		return this.getIndex() == DOMAIN_SUFFIX.getIndex() || this.getIndex() == DOMAIN_KEYWORD.getIndex();
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
