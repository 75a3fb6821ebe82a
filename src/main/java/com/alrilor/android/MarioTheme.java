/*
 * Defines the selectable app themes, each pairing a numeric index, a string resource for its
 * display name and a style resource. A static block fills two lookup tables, one keyed by index
 * and one by name resource, so a theme can be resolved from a stored index, a name resource id or
 * visible text. The color and drawable getters fall back to the black resources for any theme not
 * listed, including BLACK and UNDEFINED.
 */
package com.alrilor.android;

import java.util.HashMap;
import java.util.Map;

public enum MarioTheme {
	/**
	 * UNDEFINED has no style resource (0) and is what the text lookup returns when nothing
	 * matches.
	 */
	UNDEFINED(0, R.string.theme_undefined, 0), 
	BLACK(1, R.string.theme_black, R.style.MarioTheme_Black), 
	NIGHT(2, R.string.theme_night, R.style.MarioTheme_Night), 
	MAGNETA(3, R.string.theme_magneta, R.style.MarioTheme_Magneta), 
	CORAL(4, R.string.theme_coral, R.style.MarioTheme_Coral), 
	AMBER(5, R.string.theme_amber, R.style.MarioTheme_Amber), 
	PURPLE(6, R.string.theme_purple, R.style.MarioTheme_Purple), 
	ORANGE(7, R.string.theme_orange, R.style.MarioTheme_Orange), 
	VELVET(8, R.string.theme_velvet, R.style.MarioTheme_Velvet);
	
	/**
	 * Keyed by index; looking up an index outside 0 to 8 yields null.
	 */
	private static Map<Integer, MarioTheme> map = new HashMap<Integer, MarioTheme>();
	/**
	 * Keyed by name string resource id; its size is the theme count, which includes UNDEFINED.
	 */
	private static Map<Integer, MarioTheme> nameMap = new HashMap<Integer, MarioTheme>();
	private int index;
	private int name;
	private int resId;
	
	static {
		// Enum constants are created before this static block runs, so values() is complete when
		// the tables are filled.
		for (MarioTheme authTheme : MarioTheme.values()) {
			map.put(authTheme.index, authTheme);
			nameMap.put(authTheme.name, authTheme);
		}
	}
	
	private MarioTheme(int index, int name, int resId) {
		this.index = index;
		this.name = name;
		this.resId = resId;
	}
	
	/**
	 * Same lookup as getByIndex; an unknown index gives null, not UNDEFINED.
	 */
	public static MarioTheme valueOf(int pageType) {
		return map.get(pageType);
	}
	
	public static MarioTheme getType(String value) {
		// Null or empty text gives UNDEFINED without touching resources; this check runs before
		// trimming.
		if (value == null || value.equals("")) {
			return UNDEFINED;
		} else {
			value = value.trim();
			
			for (int name : nameMap.keySet()) {
				// Each name is resolved through the application context, so this needs the
				// application instance and compares against the text for the current locale.
				String compare = AlriLorApplication.getCurrentApplication().getString(name);
				
				if (compare.equalsIgnoreCase(value)) {
					return nameMap.get(name);
				}
			}
			
			return UNDEFINED;
		}
	}
	
	/**
	 * Unlike the text lookup, an unknown resource id returns null.
	 */
	public static MarioTheme getType(int name) {
		return nameMap.get(name);
	}
	
	public static MarioTheme getByIndex(int index) {
		return map.get(index);
	}

	public int getIndex() {
		return index;
	}

	public int getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
	
	public static int getThemeCount() {
		return nameMap.size();
	}
	
	public int getTextHighlightColor() {
		switch (this) {
		    case NIGHT:
		    	return R.color.app_text_color_highlight_night;
		    case MAGNETA:
		    	return R.color.app_text_color_highlight_magneta;		
		    case CORAL:
		    	return R.color.app_text_color_highlight_coral;		
		    case AMBER:
		    	return R.color.app_text_color_highlight_amber;		
		    case PURPLE:
		    	return R.color.app_text_color_highlight_purple;		
		    case ORANGE:
		    	return R.color.app_text_color_highlight_orange;		
		    case VELVET:
		    	return R.color.app_text_color_highlight_velvet;		
			default:
				return R.color.app_text_color_highlight_black;
		}
	}
	
	public int getBackgroundFillColor() {
		switch (this) {
		    case NIGHT:
		    	return R.color.app_bg_color_night;
		    case MAGNETA:
		    	return R.color.app_bg_color_magneta;		
		    case CORAL:
		    	return R.color.app_bg_color_coral;		
		    case AMBER:
		    	return R.color.app_bg_color_amber;		
		    case PURPLE:
		    	return R.color.app_bg_color_purple;		
		    case ORANGE:
		    	return R.color.app_bg_color_orange;		
		    case VELVET:
		    	return R.color.app_bg_color_velvet;		
			default:
				return R.color.app_bg_color_black;
		}
	}
	
	public int getLogoDrawable() {
		switch (this) {
		    case NIGHT:
		    	return R.drawable.ic_icon_round_night;
		    case MAGNETA:
		    	return R.drawable.ic_icon_round_magneta;		
		    case CORAL:
		    	return R.drawable.ic_icon_round_coral;		
		    case AMBER:
		    	return R.drawable.ic_icon_round_amber;		
		    case PURPLE:
		    	return R.drawable.ic_icon_round_purple;		
		    case ORANGE:
		    	return R.drawable.ic_icon_round_orange;		
		    case VELVET:
		    	return R.drawable.ic_icon_round_velvet;		
			default:
				return R.drawable.ic_icon_round_black;
		}
	}
	
	// Start angle of the expandable logo menu, chosen by the number of themes
	public static int getLogoExpandableStartAngle() {
		// With the nine constants declared here the size is 9, giving -45.
		if (nameMap.size() == 6) {
			return -90;
		} else if (nameMap.size() == 7) {
			return -60;
		} else if (nameMap.size() == 9) {
			return -45;
		} else {
			return 0;
		}
	}
}
