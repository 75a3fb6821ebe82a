/*
 * Answers locale questions from two sources: the language and country of the app's resource
 * configuration, and the country data from CellphoneNumberUtility. getSystemLocale underlies the
 * language and country checks, except isLocaleLineBand and getLawLanguage, which read the
 * configuration directly. When the application or its resources cannot be reached, getSystemLocale
 * falls back to Locale.KOREA, so callers get Korean rather than an error. The is*Country checks
 * compare calling codes. The Kakaotalk, photo-quality and isLocaleStartWithLine checks compare ISO
 * 3166 codes. getContractLanguage joins a locale language with an ISO code into one tag.
 */
package com.alrilor.android.util;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.base.sharedpref.UserPreference;

import java.util.Locale;

public class LocaleUtility
{

	private static Logger logger = Logger.getLogger(LocaleUtility.class);

	/**
	 * Upper-cases the configured country, so "tw" or "TW" gives "TW". Any exception, such as
	 * getCountry on a null locale, yields "KR".
	 */
	public static String getSystemCountry()
	{
		try
		{
			return getSystemLocale().getCountry().toUpperCase();
		}
		catch (Exception e)
		{
			return Locale.KOREA.getCountry().toUpperCase();
		}
	}

	/**
	 * Returns the lower-cased language code, such as "ja", or null when getSystemLocale returns
	 * null.
	 */
	public static String getSystemLanagage()
	{
		Locale locale = getSystemLocale();
		if (locale != null && locale.getLanguage() != null)
		{
			return locale.getLanguage().toLowerCase();
		}
		return null;
	}

	public static Locale getSystemLocale()
	{
		try
		{
			// Reads Configuration.locale, the primary locale of the app's resources.
			return AlriLorApplication.getCurrentApplication().getResources().getConfiguration().locale;
		}
		catch (Exception e)
		{
			logger.e("unexpected exception occured!", e);
		}

		// Reached only after an exception was logged; callers then see Korean.
		return Locale.KOREA;
	}

	public static String getSystemLocaleString()
	{
		return getSystemLocaleString(getSystemLocale());
	}

	/**
	 * Turns Locale.toString's underscore form into a hyphenated tag: Locale.TAIWAN gives "zh_TW",
	 * then "zh-TW". A null locale gives null.
	 */
	public static String getSystemLocaleString(Locale locale)
	{
		if (locale != null)
		{
			String localeStr = locale.toString();
			localeStr = StringUtility.removeLineFeed(localeStr);
			localeStr = localeStr.replace("_", "-");
			return localeStr;
		}

		return null;
	}

	public static boolean isChinaCountry()
	{
		// With false, the calling code is compared as bare digits such as "86", whereas
		// checkMaybeKnowKorean passes true and compares "+82".
		String countryCode = CellphoneNumberUtility.whatIsMyCountryCode(false);

		if (!"86".equals(countryCode))
		{
			return false;
		}

		return true;
	}

	public static boolean isChineseLanagage()
	{
		String langauge = getSystemLanagage();
		String country = getSystemCountry();

		// Simplified Chinese means language "zh" with any country but "TW": zh_CN and zh_HK give
		// true, zh_TW gives false. Calling equalsIgnoreCase on the constant keeps a null language
		// from throwing.
		if (!Locale.CHINA.getLanguage().equalsIgnoreCase(langauge))
		{
			return false;
		}

		if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry()) == true)
		{
			return false;
		}

		return true;
	}

	public static boolean isCountryGoodQualityPhoto()
	{
		boolean isCountryPhotoUploadQualityLarge;
		String isoCode = CellphoneNumberUtility.whatIsMyIso3166Code(true);
		logger.d("isCountryPhotoUploadQualityLarge: %s", isoCode);

		// Only KR and JP get the large upload quality; every other code, null included, gives
		// false.
		if ("KR".equals(isoCode) || "JP".equals(isoCode))
		{
			isCountryPhotoUploadQualityLarge = true;
		}
		else
		{
			"TW".equals(isoCode);
			isCountryPhotoUploadQualityLarge = false;
		}

		return isCountryPhotoUploadQualityLarge;
	}

	public static boolean isEnglishLanagage()
	{
		String langauge = getSystemLanagage();

		if (!Locale.US.getLanguage().equalsIgnoreCase(langauge))
		{
			return false;
		}

		return true;
	}


	public static boolean isJapanCountry()
	{
		String countryCode = CellphoneNumberUtility.whatIsMyCountryCode(false);

		if (!"81".equals(countryCode))
		{
			return false;
		}

		return true;
	}

	public static boolean isJapaneseLanagage()
	{
		String langauge = getSystemLanagage();

		if (!Locale.JAPAN.getLanguage().equalsIgnoreCase(langauge))
		{
			return false;
		}

		return true;
	}

	public static boolean isKoreaCountry()
	{
		String countryCode = CellphoneNumberUtility.whatIsMyCountryCode(false);

		if (!"82".equals(countryCode))
		{
			return false;
		}

		return true;
	}

	public static boolean isKoreanLanagage()
	{
		String langauge = getSystemLanagage();

		if (!Locale.KOREA.getLanguage().equalsIgnoreCase(langauge))
		{
			return false;
		}

		return true;
	}

	/**
	 * True for any known ISO code other than KR; a null or empty code gives false.
	 */
	public static boolean isLocaleHiddenKakaotalk()
	{
		String isoCode = CellphoneNumberUtility.whatIsMyIso3166Code(true);
		if (StringUtility.isNullOrEmpty(isoCode))
		{
			return false;
		}

		if ("KR".equals(isoCode))
		{
			return false;
		}

		return true;
	}

	public static boolean isLocaleLineBand()
	{
		// Has no catch like getSystemLocale, so an exception here reaches the caller. The match
		// ignores case, so a country of "KR" matches "kr".
		Locale locale = AlriLorApplication.getCurrentApplication().getResources().getConfiguration().locale;
		String country = locale.getCountry();
		String[] arrayLocale = new String[] { "kr", "jp", "tw", "th", "my", "id" };
		for (String l : arrayLocale)
		{
			if (l.equalsIgnoreCase(country))
			{
				return true;
			}
		}
		return false;
	}

	@Deprecated
	public static boolean isLocaleStartWithLine()
	{
		String isoCode = CellphoneNumberUtility.whatIsMyIso3166Code(true);
		if (StringUtility.isNullOrEmpty(isoCode))
		{
			return false;
		}

		logger.d("isLocaleStartWithLine: %s", isoCode);

		if ("JP".equals(isoCode))
		{
			return true;
		}
		else if ("TH".equals(isoCode))
		{
			return true;
		}
		else if ("TW".equals(isoCode))
		{
			return true;
		}

		return false;
	}

	/**
	 * This and the following show-flags return true without consulting the locale.
	 */
	public static boolean isLocaleShowFbLogin()
	{
		return true;
	}

	public static boolean isLocaleShowLineLogin()
	{
		return true;
	}

	public static boolean isLocaleShowNaverAddress()
	{
		return true;
	}

	public static boolean isLocaleShowNaverCalendar()
	{
		return true;
	}

	public static boolean isLocaleShowNaverLogin()
	{
		return true;
	}

	public static boolean isTaiwanCountry()
	{
		String countryCode = CellphoneNumberUtility.whatIsMyCountryCode(false);

		if (!"886".equals(countryCode))
		{
			return false;
		}

		return true;
	}

	public static boolean isThaiLanagage()
	{
		String lang = getSystemLanagage();

		if ("th".equalsIgnoreCase(lang))
		{
			return true;
		}

		return false;
	}

	public static boolean isTraditionalChineseLanagage()
	{
		// Only the country is checked, so any locale with country TW counts; en_TW gives true.
		String country = getSystemCountry();
		if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry()) == false)
		{
			return false;
		}

		return true;
	}

	public static boolean isUSCountry()
	{
		String countryCode = CellphoneNumberUtility.whatIsMyCountryCode(false);

		if (!"1".equals(countryCode))
		{
			return false;
		}

		return true;
	}

	public static boolean checkMaybeKnowJapanese() {
		if (isJapaneseLanagage()) {
			return true;
		} else {
			// Falls back to the stored cellphone number, which must be non-empty and start with
			// the digits "81".
			String cellphone = UserPreference.get().getCellphone();
			if (!StringUtility.isNotNullOrEmpty(cellphone)) {
				return false;
			}
			if (cellphone.startsWith("81")) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkMaybeKnowKorean() {
		if (isKoreanLanagage()) {
			return true;
		} else {
			// Here true is passed, and the result is compared with a leading plus, as "+82".
			String cellphone = CellphoneNumberUtility.whatIsMyCountryCode(true);
			if (!StringUtility.isNotNullOrEmpty(cellphone)) {
				return false;
			}
			if ("+82".equals(cellphone)) {
				return true;
			}
		}

		return false;
	}

	public static String getLawLanguage() {
		try {
			// Keeps Locale.toString's underscore form, such as "ko_KR", unlike
			// getSystemLocaleString. The fallback is "ko_KR" as well.
			Locale locale = AlriLorApplication.getCurrentApplication().getResources().getConfiguration().locale;
			String language = locale.toString();
			return language;
		} catch (Exception e) {
            logger.e("unexpected exception occured!", e);
			return Locale.KOREA.toString();
		}
	}
	public static String getContractLanguage() {
		// The country part comes from the phone-number ISO code, not the locale, so a zh_CN device
		// with ISO code "CN" gives "zh-Hans_CN". Simplified Chinese is tested first; any locale
		// with country TW then gives "zh-Hant" plus "_" and the ISO code.
		String isocountry = CellphoneNumberUtility.whatIsMyIso3166Code(true);
		String language = "en";
		if (isChineseLanagage()) {
			language = "zh-Hans";
		} else if (isTraditionalChineseLanagage()) {
			language = "zh-Hant";
		} else {
			language = getSystemLanagage();
		}
		return language + "_" + isocountry;
	}
}
