/*
 * Maps a fixed set of country codes to their display resources: a short name string, a full name
 * string and a flag drawable. Callers pass either a Location constant or its exact constant name.
 * Enum.valueOf resolves the name, then the matching resource id is returned or looked up through a
 * Context.
 */
package com.alrilor.android.util;

import android.content.Context;

import com.alrilor.android.R;

public class LocationUtility {
    public enum Location {

		US("US", R.string.USA, R.string.USA_FULL, R.drawable.flag_us_64x64),
		UK("UK", R.string.UK, R.string.UK_FULL, R.drawable.flag_uk_64x64),
		SG("SG", R.string.SG, R.string.SG_FULL, R.drawable.flag_sg_64x64),
		JP("JP", R.string.JP, R.string.JP_FULL, R.drawable.flag_jp_64x64),
		DE("DE", R.string.DE, R.string.DE_FULL, R.drawable.flag_de_64x64),
		HK("HK", R.string.HK, R.string.HK_FULL, R.drawable.flag_hk_64x64),
		AU("AU", R.string.AU, R.string.AU_FULL, R.drawable.flag_au_64x64),
		NL("NL", R.string.NL, R.string.NL_FULL, R.drawable.flag_nl_64x64),
		CA("CA", R.string.CA, R.string.CA_FULL, R.drawable.flag_ca_64x64),
		IN("IN", R.string.IN, R.string.IN_FULL, R.drawable.flag_in_64x64),
		AT("AT", R.string.AT, R.string.AT_FULL, R.drawable.flag_at_64x64),
		ID("ID", R.string.ID, R.string.ID_FULL, R.drawable.flag_id_64x64),
		RU("RU", R.string.RU, R.string.RU_FULL, R.drawable.flag_ru_64x64),
		VN("VN", R.string.VN, R.string.VN_FULL, R.drawable.flag_vn_64x64);

		/**
		 * Each constant stores a code equal to its own constant name, so getName() and name() give
		 * the same text, for example "UK" for UK.
		 */
		public final String name;
		public final int nameRes;
		public final int fullnameRes;
		public final int iconRes;

		private Location(String name, int nameRes, int fullnameRes, int iconRes) {
			this.name = name;
			this.nameRes = nameRes;
			this.fullnameRes = fullnameRes;
			this.iconRes = iconRes;
		}

		public String getName() {
			return name;
		}

		public int getNameRes() {
			return nameRes;
		}

		public int getFullnameRes() {
			return fullnameRes;
		}

		public int getIconRes() {
			return iconRes;
		}
	}

	/**
	 * strLoc must be the exact, case-sensitive constant name, such as "US". Enum.valueOf throws
	 * IllegalArgumentException for other text such as "us", and NullPointerException for null.
	 */
	public static String getNameText(final Context context, String strLoc) {
		Location loc = Location.valueOf(strLoc);
		if (loc != null) {
			return getNameText(context, loc);
		}

		return "";
	}

	public static String getNameText(Context context, Location loc) {
		int nameRes = loc.getNameRes();
		// Resolved through the Context's resources, so the text follows that Context's current
		// language configuration.
		String cityName = context.getString(nameRes);
		return cityName;
	}

	public static String getFullNameText(final Context context, String strLoc) {
		Location loc = Location.valueOf(strLoc);
		if (loc != null) {
			return getFullNameText(context, loc);
		}

		return "";
	}

	public static String getFullNameText(Context context, Location loc) {
		int fullnameRes = loc.getFullnameRes();
		String cityName = context.getString(fullnameRes);
		return cityName;
	}

	/**
	 * Follows the same valueOf rule as getNameText and returns the drawable id, not a loaded
	 * image.
	 */
	public static int getIconRes(String strLoc) {
		Location loc = Location.valueOf(strLoc);
		if (loc != null) {
			return loc.getIconRes();
		}
		return 0;
	}

}
