/*
 * Maps phone numbers and country identifiers onto each other and formats numbers with
 * libphonenumber. The nested enum is a fixed table that links each ISO 3166 alpha-2 code to a
 * dialing prefix, a localized name resource and a sort priority. The lookups by number or code
 * scan that table in declaration order and take the first match, so the order decides ties between
 * shared prefixes. Country codes are pulled out of numbers by prefix match, turned into region
 * codes, and then passed to the PhoneNumberUtil parse and format helpers. The user's own country
 * comes from a fallback chain: a file on external storage, the saved cellphone, the network
 * country and further sources.
 */
package com.alrilor.android.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.base.sharedpref.UserPreference;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CellphoneNumberUtility
{
	/**
	 * Selector values for getCountryIndex: 1 compares each entry's dialing prefix and 2 compares
	 * its ISO code; any other value matches nothing.
	 */
	public static final int INDEX_BY_COUNTRY_NUMBER = 1;
	public static final int INDEX_BY_ISO_3166_CODE = 2;
	private static Logger logger = Logger.getLogger(CellphoneNumberUtility.class);
	/**
	 * File name appended to STRSAVEPATH; both whatIs methods read this file as a stored ISO code.
	 */
	private static final String SAVEFILEPATH = "country.txt";

	/**
	 * Computed once when the class loads, from the external storage root plus a fixed subfolder
	 * ending in a slash, so the file name can be appended directly.
	 */
	private static final String STRSAVEPATH = Environment.getExternalStorageDirectory() + "/country/";

	/**
	 * Returns an empty string for blank input and otherwise makes sure there is one leading plus,
	 * e.g. "8613812345678" becomes "+8613812345678", while "+44..." is returned unchanged.
	 */
	public static String addPlusChracterToPhoneNumber(String cell)
	{
		// commons-lang isNotBlank is false for null, empty and whitespace-only strings, so all
		// three give "".
		if (StringUtils.isNotBlank(cell) == false)
		{
			return "";
		}
		else
		{
			String cellTemp = cell;
			if (cellTemp.startsWith("+") == false)
			{
				cellTemp = "+" + cellTemp;
			}

			return cellTemp;
		}
	}

	/**
	 * Parses the number against the given region and renders it as INTERNATIONAL or NATIONAL; on a
	 * parse failure it prints the stack trace and returns the input with a plus put in front.
	 */
	private static String doFormattedNumber(String number, String isoCode, boolean international)
	{
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try
		{
			// A number that already starts with "+" is read by libphonenumber as international, so
			// the region only matters for numbers without a plus.
			Phonenumber.PhoneNumber phoneNumber = util.parse(number, isoCode);
			if (international)
				return util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			else
				return util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		}
		catch (NumberParseException e)
		{
			e.printStackTrace();
			return "+" + number;
		}
	}

	/**
	 * Chooses national format when the number shares the user's own country code and international
	 * format otherwise, returning the number untouched when no code can be found in it.
	 */
	public static String formattedNumberByCountryCode(String number)
	{
		// Both codes are taken with a "+" so they can be compared directly; either is null when
		// the string is shorter than six characters or matches no table prefix.
		String countryCode = pickOutCountryCode(number, true);
		String myCountryCode = pickOutCountryCode(UserPreference.get().getCellphone(), true);
		if (!StringUtility.isNotNullOrEmpty(countryCode))
			return number;
		// The prefix came from a table match, so this lookup finds an entry; shared prefixes
		// resolve to the first declared entry, e.g. "+1" gives CountryUS rather than CountryCA.
		CountryType country = getCountryType(Utility.getOnlyNumber(countryCode));
		// Same country as the user's stored cellphone: show the number the way a local caller
		// would dial it.
		if (countryCode.equals(myCountryCode))
			return doFormattedNumber(number, country.getIso3166Code(), false);
		// With no stored cellphone code, only the prefix of the CountryKR entry, "+82", is still
		// shown in national form; every other prefix goes international.
		if (StringUtility.isNullOrEmpty(myCountryCode))
		{
			if (countryCode.equals("+82"))
				return doFormattedNumber(number, country.getIso3166Code(), false);
			// The number has non-digits stripped by none of this code, but a leading "+" is added
			// so the parser takes the leading digits as the country code instead of a national
			// number.
			return doFormattedNumber("+" + number, country.getIso3166Code(), true);
		}
		return doFormattedNumber("+" + number, country.getIso3166Code(), true);
	}

	/**
	 * Case-insensitive linear search from ISO alpha-2 code to dialing prefix without a plus, e.g.
	 * "cn" gives "86"; returns null for null, empty or unknown codes.
	 */
	public static String getCountryCodeByIso3166AlphaCode(String iso3166AlphaCode)
	{
		String strCountryCode = null;
		if (StringUtility.isNotNullOrEmpty(iso3166AlphaCode) == false)
		{
			return strCountryCode;
		}

		// Walks positions 0 to length-1, which CountryType.getCountryType maps straight onto
		// values(), and stops at the first match.
		for (int i = 0; i < CellphoneNumberUtility.CountryType.values().length; i++)
		{
			CountryType cy = CellphoneNumberUtility.CountryType.getCountryType(i);
			if (iso3166AlphaCode.equalsIgnoreCase(cy.getIso3166Code()))
			{
				strCountryCode = cy.getCountryNumber();
				break;
			}
		}

		return strCountryCode;
	}

	/**
	 * Returns a 1-based position in the table for the given number or ISO code, matched
	 * case-insensitively; the result feeds getCountryType(int), which subtracts one.
	 */
	public static int getCountryIndex(int type, String arg)
	{
		// Default of 1 is returned for empty input and for no match, so callers cannot tell a miss
		// from the first entry, CountryUS.
		int index = 1;
		if (StringUtility.isNotNullOrEmpty(arg) == false)
		{
			return index;
		}

		for (int i = 0; i < CellphoneNumberUtility.CountryType.values().length; i++)
		{
			CountryType cy = CountryType.getCountryType(i);
			String code;
			switch (type)
			{
				case INDEX_BY_COUNTRY_NUMBER:
					code = cy.getCountryNumber();
					break;
				case INDEX_BY_ISO_3166_CODE:
					code = cy.getIso3166Code();
					break;

				default:
					code = null;
					break;
			}

			// For an unknown type the code stays null, and equalsIgnoreCase(null) is false, so the
			// loop runs out and 1 is returned.
			if (arg.equalsIgnoreCase(code))
			{
				// Converts the 0-based loop position to the 1-based index, e.g. "86" matches at i
				// = 4 and returns 5.
				index = i + 1;
				break;
			}
		}

		return index;
	}

	/**
	 * Builds a fresh, sorted copy of the table on each call, ordered by priority first and then by
	 * the key chosen through the ORDER_BY constants of the enum.
	 */
	private static List<CountryType> getCountryList(int order)
	{
		final int orderType = order;
		Comparator<CountryType> comparator = new Comparator<CountryType>()
		{
			// Lower priority comes first, so the 14 entries given explicit priorities 1 to 14 lead
			// in that order and every 999 entry follows, sorted by the chosen key.
			public final int compare(CountryType first, CountryType second)
			{
				if (first.getPriority() != second.getPriority())
					return Integer.valueOf(first.getPriority()).compareTo(Integer.valueOf(second.getPriority()));
				// The default label is written first but case labels still match by value; 0 and 1
				// reach their cases and any other value, including the 2 every caller here passes,
				// compares localized name strings.
				switch (orderType)
				{
					default:
						// Both sides are resolved through the current application context, so the
						// order follows the device language.
						return first.getNationalNameCode(AlriLorApplication.getCurrentApplication()).compareTo(second.getNationalNameCode(AlriLorApplication.getCurrentApplication()));
					case CellphoneNumberUtility.CountryType.ORDER_BY_COUNTRYCODE:
						return first.getCountryNumber().compareTo(second.getCountryNumber());

					case CellphoneNumberUtility.CountryType.ORDER_BY_ISO_3166_CODE:
						return first.getIso3166Code().compareTo(second.getIso3166Code());
				}
			}
		};

		// Copied into a mutable list because Collections.sort needs one.
		CountryType[] all = CountryType.values();
		ArrayList<CountryType> countries = new ArrayList<CountryType>();
		for (int i = 0; i < all.length; i++)
			countries.add(all[i]);
		Collections.sort(countries, comparator);
		return countries;
	}

	/**
	 * Strips the input to digits, finds the first entry with that exact prefix and returns its
	 * localized name without the trailing part; null for empty input or no match.
	 */
	public static String getCountryNameByCountryNumber(String countryNumber)
	{
		if (StringUtility.isNotNullOrEmpty(countryNumber))
		{
			String onlyNumber = Utility.getOnlyNumber(countryNumber);
			for (int i = 0; i < CountryType.values().length; i++)
				if (onlyNumber.equalsIgnoreCase(CountryType.getCountryType(i).getCountryNumber()))
					return CountryType.getCountryType(i).getNationalName(AlriLorApplication.getCurrentApplication());
		}
		return null;
	}

	public static String getCountryNameByIso3166AlphaCode(String iso3166AlphaCode)
	{
		if (StringUtility.isNotNullOrEmpty(iso3166AlphaCode))
		{
			for (int i = 0; i < CountryType.values().length; i++)
			{
				CountryType country = CountryType.getCountryType(i);
				if (iso3166AlphaCode.equalsIgnoreCase(country.getIso3166Code()))
					return country.getNationalName(AlriLorApplication.getCurrentApplication());
			}
		}
		return null;
	}

	/**
	 * Index is 1-based as in getCountryIndex; zero, negative or too-large values fall back to the
	 * first entry via CountryType.getCountryType.
	 */
	public static String getCountryNumber(int index)
	{
		return getCountryType(index).getCountryNumber();
	}

	/**
	 * Index is a 0-based position in the list sorted by priority and name, not in the declared
	 * table; out-of-range values throw IndexOutOfBoundsException from List.get.
	 */
	public static String getCountryNumberByOrdered(int index)
	{
		return getCountryList(2).get(index).getCountryNumber();
	}

	/**
	 * Converts a 1-based index to the 0-based position that CountryType.getCountryType expects,
	 * e.g. 5 becomes 4, which is CountryCN.
	 */
	public static CountryType getCountryType(int index)
	{
		return CountryType.getCountryType(index - 1);
	}

	/**
	 * Unknown or empty numbers give index 1 and therefore CountryUS; "852" gives index 6 and
	 * CountryHK.
	 */
	public static CountryType getCountryType(String countryNumber)
	{
		return getCountryType(getCountryIndex(INDEX_BY_COUNTRY_NUMBER, countryNumber));
	}

	public static int getCountryTypeLength()
	{
		return CountryType.values().length;
	}

	/**
	 * Returns the localized country name, preferring the network country over the number passed
	 * in; empty input gives "".
	 */
	public static String getDefaultCountryNameByCountryNumber(String countryNumber)
	{
		if (StringUtility.isNotNullOrEmpty(countryNumber))
		{
			AlriLorApplication application = AlriLorApplication.getCurrentApplication();
			String onlyNumber = Utility.getOnlyNumber(countryNumber);
			// When the network reports an ISO code it decides the result, even if that code is
			// absent from the table, in which case null is returned and the number is not tried.
			String iso3166Int = getIso3166AlphaCodeByMCC();
			if (StringUtility.isNotNullOrEmpty(iso3166Int))
			{
				return getCountryNameByIso3166AlphaCode(iso3166Int);
			}

			// Only reached when the network code is null or empty; an unmatched number falls back
			// to CountryUS.
			CountryType country = getCountryType(onlyNumber);
			return country.getNationalName(application);
		}

		return "";
	}

	/**
	 * Reverse lookup from dialing prefix to ISO code, first declared entry winning, e.g. "+1"
	 * gives "US" and "7" gives "KZ" because CountryKZ is declared before CountryRU.
	 */
	public static String getIso3166AlphaCodeByCountryCode(String countryCode)
	{
		if (StringUtility.isNotNullOrEmpty(countryCode))
		{
			String onlyNumber = Utility.getOnlyNumber(countryCode);
			for (int i = 0; i < CountryType.values().length; i++)
			{
				CountryType country = CountryType.getCountryType(i);
				if (onlyNumber.equalsIgnoreCase(country.getCountryNumber()))
					return country.getIso3166Code();
			}
		}
		return null;
	}

	/**
	 * 获取Iso 3166 Alpha code 根据MCC代
	 *
	 * @return iso 3166 alpha code
	 */
	public static String getIso3166AlphaCodeByMCC()
	{
		String iso3166AlphaCode = null;
		try
		{
			// Any failure here, including getNetworkCountryIso returning null so that toUpperCase
			// throws, is caught and leaves the result null; an empty network code stays "".
			TelephonyManager teleManager = (TelephonyManager) AlriLorApplication.getCurrentApplication().getSystemService(Context.TELEPHONY_SERVICE);
			iso3166AlphaCode = teleManager.getNetworkCountryIso();
			iso3166AlphaCode = iso3166AlphaCode.toUpperCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return iso3166AlphaCode;
	}

	public static String getIso3166Code(int index)
	{
		return getCountryType(index).getIso3166Code();
	}

	/**
	 * Reads the device's line-one number and, unless the raw value is asked for, strips the given
	 * country prefix and returns the rest in national form as digits only.
	 */
	public static String getMyPhoneNumber(String countryCode, boolean useRawNum)
	{
		TelephonyManager telephoneManager = (TelephonyManager) AlriLorApplication.getCurrentApplication().getSystemService(Context.TELEPHONY_SERVICE);

		String curCelephone = telephoneManager.getLine1Number();

		// Both checks run before useRawNum, so even the raw result needs a non-empty country code.
		if (StringUtility.isNullOrEmpty(curCelephone))
			return null;

		if (StringUtility.isNullOrEmpty(countryCode))
			return null;

		if (useRawNum)
		{
			return curCelephone;
		}

		countryCode = Utility.getOnlyNumber(countryCode);

		// If the prefix is not in the table this is null and the final call returns null.
		String iso3166AlphaCode = CellphoneNumberUtility.getIso3166AlphaCodeByCountryCode(countryCode);

		curCelephone = Utility.getOnlyNumber(curCelephone);

		try
		{
			// Example: countryCode "+86" and line number "+8613812345678" become "86" and
			// "8613812345678", leaving "13812345678".
			if (curCelephone.startsWith(countryCode))
			{
				curCelephone = curCelephone.substring(countryCode.length());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		// Passing true reduces the national format to digits, so separators added by the formatter
		// are removed again.
		return getPhoneNumberNationalFormat(iso3166AlphaCode, curCelephone, true);
	}

	/**
	 * Returns the full resource strings, name plus code, in the same sorted order as the other
	 * ByOrdered methods, so array positions match their indexes.
	 */
	public static String[] getNationalNameArrayByOrdered()
	{
		List<CountryType> countries = getCountryList(2);
		String[] names = new String[countries.size()];
		Iterator<CountryType> iterator = countries.iterator();
		// No upper bound in the loop itself; it ends when the iterator runs out, which happens
		// exactly at names.length.
		for (int i = 0; ; i++)
		{
			if (!iterator.hasNext())
				return names;
			names[i] = iterator.next().getNationalNameCode(AlriLorApplication.getCurrentApplication());
		}
	}

	/**
	 * Same 0-based sorted position as getNationalNameCodeByOrdered, but with the trailing part
	 * after the last space cut off.
	 */
	public static String getNationalNameByOrdered(int index)
	{
		return getCountryList(2).get(index).getNationalName(AlriLorApplication.getCurrentApplication());
	}

	public static String getNationalNameCodeByOrdered(int index)
	{
		return getCountryList(2).get(index).getNationalNameCode(AlriLorApplication.getCurrentApplication());
	}

	/**
	 * Returns E.164 form such as "+8613812345678", or the same digits without the plus when
	 * usePlusSymbol is false; null for empty input or a parse failure.
	 */
	public static String getPhoneNumberE164Format(String iso3166AlphaCode, String phoneNumber, boolean usePlusSymbol)
	{
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode) || StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("getPhoneNumberE164Format(), phoneNumber or iso3166AlphaCode is null");
			return null;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number = null;

		try
		{
			number = util.parse(phoneNumber, iso3166AlphaCode);
			if (usePlusSymbol)
			{
				phoneNumber = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
			}
			else
			{
				// E.164 output is a plus followed by digits, so stripping non-digits here only
				// drops the plus.
				phoneNumber = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
				phoneNumber = Utility.getOnlyNumber(phoneNumber);
			}
		}
		catch (NumberParseException e)
		{
			logger.e(e);
			phoneNumber = null;
		}

		return phoneNumber;
	}

	/**
	 * Unlike the E.164 variant, a parse failure is logged and the input is returned unchanged
	 * rather than null.
	 */
	public static String getPhoneNumberInternationalFormat(String iso3166AlphaCode, String phoneNumber)
	{
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode) || StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("getPhoneNumberInternationalFormat(), phoneNumber or iso3166AlphaCode is null");
			return null;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number = null;

		try
		{
			number = util.parse(phoneNumber, iso3166AlphaCode);
			phoneNumber = util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		catch (NumberParseException e)
		{
			logger.e(e);
		}

		return phoneNumber;
	}

	/**
	 * Finds the region from the number's own prefix and returns the national form as digits only;
	 * when no prefix or region is found the input comes back unchanged.
	 */
	public static String getPhoneNumberNationalFormat(String phoneNumber)
	{
		if (StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("getPhoneNumberNationalFormat(), phoneNumber is null");
			return null;
		}

		// Needs at least six characters before any stripping, otherwise the code is null and the
		// number is returned as is.
		String countryCode = pickOutCountryCode(phoneNumber, true);
		if (StringUtility.isNullOrEmpty(countryCode))
		{
			logger.w("getPhoneNumberNationalFormat(), countryCode is null");
			return phoneNumber;
		}

		String iso3166AlphaCode = CellphoneNumberUtility.getIso3166AlphaCodeByCountryCode(countryCode);
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode))
		{
			logger.w("getPhoneNumberNationalFormat(), iso3166Code is null");
			return phoneNumber;
		}
		phoneNumber = getPhoneNumberNationalFormat(iso3166AlphaCode, phoneNumber, true);

		return phoneNumber;
	}

	/**
	 * Parses against the region, formats as NATIONAL and optionally strips to digits; a parse
	 * failure is logged and leaves the input unchanged, while empty arguments give null.
	 */
	public static String getPhoneNumberNationalFormat(String iso3166AlphaCode, String phoneNumber, boolean fotmatAllDigits)
	{
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode) || StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("getPhoneNumberNationalFormat(), phoneNumber or iso3166AlphaCode is null");
			return null;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();

		try
		{
			// The number is parsed once for the debug line and again for the result; both parses
			// use the same arguments, so the second throws whenever the first does.
			logger.d("cell: %s, parse: %s", phoneNumber, util.parse(phoneNumber, iso3166AlphaCode));
			String result = util.format(util.parse(phoneNumber, iso3166AlphaCode), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			logger.d("cell: %s, result: %s", phoneNumber, result);
			phoneNumber = result;

			// With true, a result such as "0XX XXXX XXXX" is reduced to its digits only.
			if (fotmatAllDigits)
			{
				phoneNumber = Utility.getOnlyNumber(phoneNumber);
			}
		}
		catch (NumberParseException e)
		{
			logger.e(e);
		}

		return phoneNumber;
	}

	/**
	 * True only when libphonenumber classes the parsed number as MOBILE or FIXED_LINE_OR_MOBILE;
	 * empty arguments and parse failures give false.
	 */
	public static boolean isMobilePhoneNumber(String iso3166AlphaCode, String phoneNumber)
	{
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode) || StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("isMobilePhoneNumber(), phoneNumber or iso3166AlphaCode is null");
			return false;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number = null;

		try
		{
			number = util.parse(phoneNumber, iso3166AlphaCode);

			if (number == null)
			{
				return false;
			}
			else
			{
				PhoneNumberUtil.PhoneNumberType type = util.getNumberType(number);
				// FIXED_LINE_OR_MOBILE is accepted because for some regions the library cannot
				// tell the two apart from the number alone.
				boolean legalPhoneNumber = (type == PhoneNumberUtil.PhoneNumberType.MOBILE) || (type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE);

				return legalPhoneNumber;
			}
		}
		catch (NumberParseException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 验证电话号码是否合法
	 *
	 * @param iso3166AlphaCode
	 * @param phoneNumber
	 * @return true：合法。false：反之
	 */
	public static boolean isValidPhoneNumber(String iso3166AlphaCode, String phoneNumber)
	{
		if (StringUtility.isNullOrEmpty(iso3166AlphaCode) || StringUtility.isNullOrEmpty(phoneNumber))
		{
			logger.w("isValidPhoneNumber(), phoneNumber or iso3166AlphaCode is null");
			return false;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number = null;

		try
		{
			number = util.parse(phoneNumber, iso3166AlphaCode);

			if (number == null)
			{
				return false;
			}
			else
			{
				boolean validNumber = util.isValidNumber(number);
				return validNumber;
			}
		}
		catch (NumberParseException e)
		{
			// A parse failure is logged at debug level and falls through to false, the same result
			// as an invalid number.
			logger.debug(e);
		}

		return false;
	}

	/**
	 * 获取country code
	 *
	 * @param cell 电话号码
	 * @param includePlusSymbol 是否加 "+" 前缀
	 * @return country code，找不到时为null
	 */
	public static String pickOutCountryCode(String cell, boolean includePlusSymbol)
	{

		// The length test runs on the raw string, so "+86 1" counts its plus and space toward the
		// minimum of six.
		if (StringUtility.isNullOrEmpty(cell) || cell.length() < 6)
		{
			return null;
		}

		// After this only digits remain, so a leading plus or separators do not affect the prefix
		// match.
		cell = Utility.getOnlyNumber(cell);
		String country = null;
		// Declaration order decides: "8613812345678" misses US, CA, KR and JP and matches CN's
		// "86"; "1268..." matches US's "1" before AG's "1268" is reached.
		for (int i = 0; i < CountryType.values().length; i++)
		{
			CountryType cy = CountryType.getCountryType(i);
			String strTemp = cy.getCountryNumber();
			// Skipping prefixes longer than the number keeps substring in bounds.
			if (strTemp.length() > cell.length())
				continue;
			String strPrex = cell.substring(0, strTemp.length());

			if (strTemp.equals(strPrex))
			{
				country = cy.getCountryNumber();
				if (includePlusSymbol)
					country = "+" + country;
				break;
			}
		}

		return country;
	}

	/**
	 * Reads the whole file into one buffer sized from file.length() and decodes it with the
	 * platform default charset; returns null when the file is null, missing or reading throws.
	 */
	static String readFile(File file)
	{
		if (file == null || file.exists() == false)
		{
			return null;
		}
		String content = "";
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			stream.read(buffer);
			// Content is returned without trimming, so a trailing newline stays part of the
			// string.
			content = new String(buffer);
			stream.close();
			return content;
		}
		catch (Exception e)
		{

		}
		// Only reached after an exception in the first block; the close attempt is itself guarded
		// so null is returned either way.
		try
		{
			stream.close();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns the user's dialing prefix from the first source that yields one, with an optional
	 * leading plus, or null when all sources fail.
	 */
	public static String whatIsMyCountryCode(boolean includePlusSymbol)
	{
		UserPreference pref = UserPreference.get();

		if (BandConfig.isMarketMode())
		{
			// In market mode the stored file is read first; its content must be exactly two
			// characters, so "CN" is used but "CN" followed by a newline is skipped.
			String strIsoCode = readFile(new File(STRSAVEPATH + SAVEFILEPATH));
			if (strIsoCode != null)
			{
				if (strIsoCode.length() == 2)
				{
					String result = getCountryCodeByIso3166AlphaCode(strIsoCode);
					if (StringUtility.isNotNullOrEmpty(result))
					{
						if (includePlusSymbol)
							result = "+" + result;

						return result;
					}
				}
			}
		}

		// Next source: the prefix of the cellphone saved in user preferences, looked up without a
		// plus and added afterwards if asked.
		String cellphone = pref.getCellphone();
		if (StringUtility.isNotNullOrEmpty(cellphone))
		{
			String strResult = pickOutCountryCode(cellphone, false);
			if (StringUtility.isNotNullOrEmpty(strResult))
			{
				if (includePlusSymbol)
					strResult = "+" + strResult;
				return strResult;
			}
		}

		// Next source: the network country code, mapped back to a prefix through the table.
		String iso3166AlphaCode = getIso3166AlphaCodeByMCC();
		if (StringUtility.isNotNullOrEmpty(iso3166AlphaCode))
		{
			String result = getCountryCodeByIso3166AlphaCode(iso3166AlphaCode);
			if (StringUtility.isNotNullOrEmpty(result))
			{
				if (includePlusSymbol)
					result = "+" + result;
				return result;
			}
		}

		// Last source: an ISO code kept in preferences, mapped the same way; an unknown code falls
		// through to null.
		iso3166AlphaCode = pref.getIso3166CodeFromServer();
		if (StringUtility.isNotNullOrEmpty(iso3166AlphaCode))
		{
			String result = getCountryCodeByIso3166AlphaCode(iso3166AlphaCode);
			if (StringUtility.isNotNullOrEmpty(result))
			{
				if (includePlusSymbol)
					result = "+" + result;
				return result;
			}
		}

		return null;
	}

	/**
	 * Returns the user's ISO code from the first source that yields one; the boolean argument is
	 * not read.
	 */
	public static String whatIsMyIso3166Code(boolean unused)
	{
		// Outside market mode the stored file's content is returned as read, with no length check
		// and no upper-casing.
		if (!BandConfig.isMarketMode())
		{
			String fileIso3166Code = readFile(new File(STRSAVEPATH + SAVEFILEPATH));
			if (fileIso3166Code != null)
				return fileIso3166Code;
		}

		String cellPhone = UserPreference.get().getCellphone();
		if (StringUtility.isNotNullOrEmpty(cellPhone))
		{
			// Prefix from the saved cellphone, mapped to ISO code; shared prefixes give the first
			// declared entry, e.g. "1" gives "US".
			String countryCode = pickOutCountryCode(cellPhone, false);
			if (StringUtility.isNotNullOrEmpty(countryCode))
			{
				String cellIso3166Code = getIso3166AlphaCodeByCountryCode(countryCode);
				if (StringUtility.isNotNullOrEmpty(cellIso3166Code))
					return cellIso3166Code.toUpperCase();
			}
		}

		String iso3166Code = getIso3166AlphaCodeByMCC();
		if (StringUtility.isNotNullOrEmpty(iso3166Code))
			return iso3166Code.toUpperCase();

		// StringUtils.defaultString replaces only null with "CN", so an empty system country is
		// returned as "".
		return StringUtils.defaultString(LocaleUtility.getSystemCountry(), "CN");
	}

	/**
	 * Table of supported countries; the lookups above address entries by their position in
	 * values(), and each entry's priority orders the sorted lists.
	 */
	public enum CountryType
	{
		CountryUS("CountryUS", 0, "US", "1", R.string.country_usa, 1),
		CountryCA("CountryCA", 1, "CA", "1", R.string.country_canada, 2),
		CountryKR("CountryKR", 2, "KR", "82", R.string.country_korea_republic, 3),
		CountryJP("CountryJP", 3, "JP", "81", R.string.country_japan, 4),
		CountryCN("CountryCN", 4, "CN", "86", R.string.country_china, 5),
		CountryHK("CountryHK", 5, "HK", "852", R.string.country_hong_kong, 6),
		CountryAU("CountryAU", 6, "AU", "61", R.string.country_australia, 7),
		CountryGB("CountryGB", 7, "GB", "44", R.string.country_united_kingdom, 8),
		CountryDE("CountryDE", 8, "DE", "49", R.string.country_germany, 9),
		CountryFR("CountryFR", 9, "FR", "33", R.string.country_france, 10),
		CountryES("CountryES", 10, "ES", "34", R.string.country_spain, 11),
		CountryTW("CountryTW", 11, "TW", "886", R.string.country_taiwan, 12),
		CountryMY("CountryMY", 12, "MY", "60", R.string.country_malaysia, 13),
		CountrySG("CountrySG", 13, "SG", "65", R.string.country_singapore, 14),
		CountryAD("CountryAD", 14, "AD", "376", R.string.country_andorra),
		CountryAE("CountryAE", 15, "AE", "971", R.string.country_uae),
		CountryAF("CountryAF", 16, "AF", "93", R.string.country_afghanistan),
		CountryAG("CountryAG", 17, "AG", "1268", R.string.country_antigua_and_barbuda),
		CountryAL("CountryAL", 18, "AL", "355", R.string.country_albania),
		CountryAM("CountryAM", 19, "AM", "374", R.string.country_armenia),
		CountryAN("CountryAN", 20, "AN", "599", R.string.country_netherlands_antilles),
		CountryAO("CountryAO", 21, "AO", "244", R.string.country_angola),
		CountryAR("CountryAR", 22, "AR", "54", R.string.country_argentina),
		CountryAS("CountryAS", 23, "AS", "1684", R.string.country_american_samoa),
		CountryAT("CountryAT", 24, "AT", "43", R.string.country_austria),
		CountryAW("CountryAW", 25, "AW", "297", R.string.country_aruba),
		CountryAZ("CountryAZ", 26, "AZ", "994", R.string.country_azerbaijan),
		CountryBA("CountryBA", 27, "BA", "387", R.string.country_bosnia_and_herzegovina),
		CountryBB("CountryBB", 28, "BB", "1246", R.string.country_barbados),
		CountryBD("CountryBD", 29, "BD", "880", R.string.country_bangladesh),
		CountryBE("CountryBE", 30, "BE", "32", R.string.country_belgium),
		CountryBF("CountryBF", 31, "BF", "226", R.string.country_burkina_faso),
		CountryBG("CountryBG", 32, "BG", "359", R.string.country_bulgaria),
		CountryBH("CountryBH", 33, "BH", "973", R.string.country_bahrain),
		CountryBI("CountryBI", 34, "BI", "257", R.string.country_burundi),
		CountryBJ("CountryBJ", 35, "BJ", "229", R.string.country_benin),
		CountryBL("CountryBL", 36, "BL", "590", R.string.country_saint_barthelemy),
		CountryBM("CountryBM", 37, "BM", "440", R.string.country_bermuda),
		CountryBN("CountryBN", 38, "BN", "673", R.string.country_brunei),
		CountryBO("CountryBO", 39, "BO", "591", R.string.country_bolivia),
		CountryBR("CountryBR", 40, "BR", "55", R.string.country_brazil),
		CountryBS("CountryBS", 41, "BS", "1242", R.string.country_bahamas),
		CountryBT("CountryBT", 42, "BT", "975", R.string.country_bhutan),
		CountryBW("CountryBW", 43, "BW", "267", R.string.country_botswana),
		CountryBY("CountryBY", 44, "BY", "375", R.string.country_belarus),
		CountryBZ("CountryBZ", 45, "BZ", "501", R.string.country_belize),
		CountryCD("CountryCD", 46, "CD", "243", R.string.country_democratic_republic_of_the_congo),
		CountryCF("CountryCF", 47, "CF", "236", R.string.country_central_african_republic),
		CountryCG("CountryCG", 48, "CG", "242", R.string.country_republic_of_the_congo),
		CountryCH("CountryCH", 49, "CH", "41", R.string.country_switzerland),
		CountryCI("CountryCI", 50, "CI", "225", R.string.country_cote_d_ivoire),
		CountryCK("CountryCK", 51, "CK", "682", R.string.country_cook_islands),
		CountryCL("CountryCL", 52, "CL", "56", R.string.country_chile),
		CountryCM("CountryCM", 53, "CM", "237", R.string.country_cameroon),
		CountryCO("CountryCO", 54, "CO", "57", R.string.country_colombia),
		CountryCR("CountryCR", 55, "CR", "506", R.string.country_costa_rica),
		CountryCU("CountryCU", 56, "CU", "53", R.string.country_cuba),
		CountryCV("CountryCV", 57, "CV", "238", R.string.country_cape_verde),
		CountryCY("CountryCY", 58, "CY", "357", R.string.country_cyprus),
		CountryCZ("CountryCZ", 59, "CZ", "420", R.string.country_czech),
		CountryDJ("CountryDJ", 60, "DJ", "253", R.string.country_djibouti),
		CountryDK("CountryDK", 61, "DK", "45", R.string.country_denmark),
		CountryDM("CountryDM", 62, "DM", "766", R.string.country_dominica),
		CountryDO("CountryDO", 63, "DO", "1809", R.string.country_dominican_republic),
		CountryDZ("CountryDZ", 64, "DZ", "213", R.string.country_algeria),
		CountryEC("CountryEC", 65, "EC", "593", R.string.country_ecuador),
		CountryEE("CountryEE", 66, "EE", "372", R.string.country_estonia),
		CountryEG("CountryEG", 67, "EG", "20", R.string.country_egypt),
		CountryER("CountryER", 68, "ER", "291", R.string.country_eritrea),
		CountryET("CountryET", 69, "ET", "251", R.string.country_ethiopia),
		CountryFI("CountryFI", 70, "FI", "358", R.string.country_finland),
		CountryFJ("CountryFJ", 71, "FJ", "679", R.string.country_fiji),
		CountryFM("CountryFM", 72, "FM", "691", R.string.country_micronesia),
		CountryFO("CountryFO", 73, "FO", "298", R.string.country_faroe_islands),
		CountryGA("CountryGA", 74, "GA", "241", R.string.country_gabon),
		CountryGD("CountryGD", 75, "GD", "1473", R.string.country_grenada),
		CountryGE("CountryGE", 76, "GE", "995", R.string.country_georgia),
		CountryGF("CountryGF", 77, "GF", "594", R.string.country_french_guiana),
		CountryGH("CountryGH", 78, "GH", "233", R.string.country_ghana),
		CountryGL("CountryGL", 79, "GL", "299", R.string.country_greenland),
		CountryGM("CountryGM", 80, "GM", "220", R.string.country_gambia),
		CountryGN("CountryGN", 81, "GN", "224", R.string.country_guinea),
		CountryGP("CountryGP", 82, "GP", "590", R.string.country_guadeloupe),
		CountryGQ("CountryGQ", 83, "GQ", "240", R.string.country_equatorial_guinea),
		CountryGR("CountryGR", 84, "GR", "30", R.string.country_greece),
		CountryGT("CountryGT", 85, "GT", "502", R.string.country_guatemala),
		CountryGU("CountryGU", 86, "GU", "1671", R.string.country_guam),
		CountryGW("CountryGW", 87, "GW", "245", R.string.country_guinea_bissau),
		CountryGY("CountryGY", 88, "GY", "592", R.string.country_guyana),
		CountryHN("CountryHN", 89, "HN", "504", R.string.country_honduras),
		CountryHR("CountryHR", 90, "HR", "385", R.string.country_croatia),
		CountryHT("CountryHT", 91, "HT", "509", R.string.country_haiti),
		CountryHU("CountryHU", 92, "HU", "36", R.string.country_hungary),
		CountryID("CountryID", 93, "ID", "62", R.string.country_indonesia),
		CountryIE("CountryIE", 94, "IE", "353", R.string.country_ireland),
		CountryIL("CountryIL", 95, "IL", "972", R.string.country_israel),
		CountryIN("CountryIN", 96, "IN", "91", R.string.country_india),
		CountryIQ("CountryIQ", 97, "IQ", "964", R.string.country_iraq),
		CountryIR("CountryIR", 98, "IR", "98", R.string.country_iran),
		CountryIS("CountryIS", 99, "IS", "354", R.string.country_iceland),
		CountryIT("CountryIT", 100, "IT", "39", R.string.country_italy),
		CountryJM("CountryJM", 101, "JM", "875", R.string.country_jamaica),
		CountryJO("CountryJO", 102, "JO", "962", R.string.country_jordan),
		CountryKE("CountryKE", 103, "KE", "254", R.string.country_kenya),
		CountryKG("CountryKG", 104, "KG", "996", R.string.country_kyrgizstan),
		CountryKH("CountryKH", 105, "KH", "855", R.string.country_cambodia),
		CountryKI("CountryKI", 106, "KI", "686", R.string.country_kiribati),
		CountryKM("CountryKM", 107, "KM", "269", R.string.country_comoros),
		CountryKN("CountryKN", 108, "KN", "868", R.string.country_saint_kitts_and_nevis),
		CountryKS("CountryKS", 109, "KS", "383", R.string.country_kosovo),
		CountryKW("CountryKW", 110, "KW", "965", R.string.country_kuwait),
		CountryKZ("CountryKZ", 111, "KZ", "7", R.string.country_kazakhstan),
		CountryLA("CountryLA", 112, "LA", "856", R.string.country_laos),
		CountryLB("CountryLB", 113, "LB", "961", R.string.country_lebanon),
		CountryLC("CountryLC", 114, "LC", "757", R.string.country_saint_lucia),
		CountryLI("CountryLI", 115, "LI", "423", R.string.country_liechtenstein),
		CountryLK("CountryLK", 116, "LK", "94", R.string.country_srilanka),
		CountryLR("CountryLR", 117, "LR", "231", R.string.country_liberia),
		CountryLS("CountryLS", 118, "LS", "266", R.string.country_lesotho),
		CountryLT("CountryLT", 119, "LT", "370", R.string.country_lithuania),
		CountryLU("CountryLU", 120, "LU", "352", R.string.country_luxembourg),
		CountryLV("CountryLV", 121, "LV", "371", R.string.country_latvia),
		CountryLY("CountryLY", 122, "LY", "218", R.string.country_libya),
		CountryMA("CountryMA", 123, "MA", "212", R.string.country_morocco),
		CountryMC("CountryMC", 124, "MC", "377", R.string.country_monaco),
		CountryMD("CountryMD", 125, "MD", "373", R.string.country_moldova),
		CountryME("CountryME", 126, "ME", "382", R.string.country_montenegro),
		CountryMF("CountryMF", 127, "MF", "590", R.string.country_saint_martin),
		CountryMG("CountryMG", 128, "MG", "261", R.string.country_madagascar),
		CountryMH("CountryMH", 129, "MH", "692", R.string.country_marshall_islands),
		CountryMK("CountryMK", 130, "MK", "389", R.string.country_macedonia),
		CountryML("CountryML", 131, "ML", "223", R.string.country_mali),
		CountryMM("CountryMM", 132, "MM", "95", R.string.country_myanmar),
		CountryMN("CountryMN", 133, "MN", "976", R.string.country_monglia),
		CountryMO("CountryMO", 134, "MO", "853", R.string.country_macao),
		CountryMP("CountryMP", 135, "MP", "1670", R.string.country_northern_mariana_islands),
		CountryMQ("CountryMQ", 136, "MQ", "596", R.string.country_martinique),
		CountryMT("CountryMT", 137, "MT", "356", R.string.country_malta),
		CountryMU("CountryMU", 138, "MU", "230", R.string.country_mauritius),
		CountryMV("CountryMV", 139, "MV", "960", R.string.country_maldives),
		CountryMW("CountryMW", 140, "MW", "265", R.string.country_malawi),
		CountryMX("CountryMX", 141, "MX", "52", R.string.country_mexico),
		CountryMZ("CountryMZ", 142, "MZ", "258", R.string.country_mozambique),
		CountryNA("CountryNA", 143, "NA", "264", R.string.country_namibia),
		CountryNE("CountryNE", 144, "NE", "227", R.string.country_niger),
		CountryNG("CountryNG", 145, "NG", "234", R.string.country_nigeria),
		CountryNI("CountryNI", 146, "NI", "505", R.string.country_nicaragua),
		CountryNL("CountryNL", 147, "NL", "31", R.string.country_netherlands),
		CountryNO("CountryNO", 148, "NO", "47", R.string.country_norway),
		CountryNP("CountryNP", 149, "NP", "977", R.string.country_nepal),
		CountryNR("CountryNR", 150, "NR", "674", R.string.country_nauru),
		CountryNU("CountryNU", 151, "NU", "683", R.string.country_niue),
		CountryNZ("CountryNZ", 152, "NZ", "64", R.string.country_new_zealand),
		CountryOM("CountryOM", 153, "OM", "968", R.string.country_oman),
		CountryPA("CountryPA", 154, "PA", "507", R.string.country_panama),
		CountryPE("CountryPE", 155, "PE", "51", R.string.country_peru),
		CountryPG("CountryPG", 156, "PG", "675", R.string.country_papua_new_guinea),
		CountryPH("CountryPH", 157, "PH", "63", R.string.country_philippines),
		CountryPK("CountryPK", 158, "PK", "92", R.string.country_pakistan),
		CountryPL("CountryPL", 159, "PL", "48", R.string.country_poland),
		CountryPR("CountryPR", 160, "PR", "1787", R.string.country_puerto_rico),
		CountryPS("CountryPS", 161, "PS", "970", R.string.country_palestinian),
		CountryPT("CountryPT", 162, "PT", "351", R.string.country_portugal),
		CountryPW("CountryPW", 163, "PW", "680", R.string.country_palau),
		CountryPY("CountryPY", 164, "PY", "595", R.string.country_paraguay),
		CountryQA("CountryQA", 165, "QA", "974", R.string.country_qatar),
		CountryRE("CountryRE", 166, "RE", "262", R.string.country_reunion),
		CountryRO("CountryRO", 167, "RO", "40", R.string.country_rumania),
		CountryRS("CountryRS", 168, "RS", "381", R.string.country_serbia),
		CountryRU("CountryRU", 169, "RU", "7", R.string.country_russia),
		CountryRW("CountryRW", 170, "RW", "250", R.string.country_rwanda),
		CountrySA("CountrySA", 171, "SA", "966", R.string.country_saudi_arabia),
		CountrySB("CountrySB", 172, "SB", "677", R.string.country_solomon_islands),
		CountrySC("CountrySC", 173, "SC", "248", R.string.country_seychelles),
		CountrySD("CountrySD", 174, "SD", "249", R.string.country_sudan),
		CountrySE("CountrySE", 175, "SE", "46", R.string.country_sweden),
		CountrySI("CountrySI", 176, "SI", "386", R.string.country_slovenia),
		CountrySK("CountrySK", 177, "SK", "421", R.string.country_slovakia),
		CountrySL("CountrySL", 178, "SL", "232", R.string.country_sierra_leone),
		CountrySM("CountrySM", 179, "SM", "378", R.string.country_san_marino),
		CountrySN("CountrySN", 180, "SN", "221", R.string.country_senegal),
		CountrySO("CountrySO", 181, "SO", "252", R.string.country_somalia),
		CountrySR("CountrySR", 182, "SR", "597", R.string.country_suriname),
		CountrySS("CountrySS", 183, "SS", "211", R.string.country_south_sudan),
		CountryST("CountryST", 184, "ST", "239", R.string.country_sao_tome_and_principe),
		CountrySV("CountrySV", 185, "SV", "503", R.string.country_el_salvador),
		CountrySY("CountrySY", 186, "SY", "963", R.string.country_syria),
		CountrySZ("CountrySZ", 187, "SZ", "268", R.string.country_swaziland),
		CountryTD("CountryTD", 188, "TD", "235", R.string.country_chad),
		CountryTG("CountryTG", 189, "TG", "228", R.string.country_togo),
		CountryTH("CountryTH", 190, "TH", "66", R.string.country_thailand),
		CountryTJ("CountryTJ", 191, "TJ", "992", R.string.country_tajikistan),
		CountryTM("CountryTM", 192, "TM", "993", R.string.country_turukmenistan),
		CountryTN("CountryTN", 193, "TN", "216", R.string.country_tunisia),
		CountryTO("CountryTO", 194, "TO", "676", R.string.country_tonga),
		CountryTP("CountryTP", 195, "TP", "670", R.string.country_east_timor),
		CountryTR("CountryTR", 196, "TR", "90", R.string.country_turkey),
		CountryTT("CountryTT", 197, "TT", "867", R.string.country_trinidad_and_tobago),
		CountryTV("CountryTV", 198, "TV", "688", R.string.country_tuvalu),
		CountryTZ("CountryTZ", 199, "TZ", "255", R.string.country_tanzania),
		CountryUA("CountryUA", 200, "UA", "380", R.string.country_ukraine),
		CountryUG("CountryUG", 201, "UG", "256", R.string.country_uganda),
		CountryUM("CountryUM", 202, "UM", "1", R.string.country_us_minor_outlying_islands),
		CountryUY("CountryUY", 203, "UY", "598", R.string.country_uruguay),
		CountryUZ("CountryUZ", 204, "UZ", "998", R.string.country_uzbekistan),
		CountryVA("CountryVA", 205, "VA", "379", R.string.country_vatican),
		CountryVE("CountryVE", 206, "VE", "58", R.string.country_venezuela),
		CountryVI("CountryVI", 207, "VI", "339", R.string.country_us_virgin_islands),
		CountryVN("CountryVN", 208, "VN", "84", R.string.country_vietnam),
		CountryVU("CountryVU", 209, "VU", "678", R.string.country_vanuatu),
		CountryWS("CountryWS", 210, "WS", "685", R.string.country_samoa),
		CountryYE("CountryYE", 211, "YE", "967", R.string.country_yemen),
		CountryYT("CountryYT", 212, "YT", "262", R.string.country_mayotte),
		CountryZA("CountryZA", 213, "ZA", "27", R.string.country_south_afica_republic),
		CountryZM("CountryZM", 214, "ZM", "260", R.string.country_zambia),
		CountryZW("CountryZW", 215, "ZW", "263", R.string.country_zimbabwe);

		/**
		 * Sort key used before the ORDER_BY key: lower values come first in getCountryList.
		 */
		private final int priority;
		/**
		 * Key selectors for the comparator in getCountryList.
		 */
		public static final int ORDER_BY_COUNTRYCODE = 0;
		public static final int ORDER_BY_ISO_3166_CODE = 1;
		public static final int ORDER_BY_NATIONALNAME = 2;
		private final String countryId;
		private final int index;
		private final String iso3166Code;
		private final String countryNumber;
		/**
		 * Android string resource id; it is resolved at call time, so names follow the current
		 * locale.
		 */
		private final int nationalStringCode;

		private CountryType(String countryId, int index, String strIso3166Code, String strCountryNum, int nationalStringCode, int priority)
		{
			this.countryId = countryId;
			this.index = index;
			this.iso3166Code = strIso3166Code;
			this.countryNumber = strCountryNum;
			this.nationalStringCode = nationalStringCode;
			this.priority = priority;
		}

		/**
		 * Entries built without an explicit priority get 999, placing them after every entry given
		 * 1 to 14.
		 */
		private CountryType(String countryId, int index, String strIso3166Code, String strCountryNum, int nationalStringCode)
		{
			this.countryId = countryId;
			this.index = index;
			this.iso3166Code = strIso3166Code;
			this.countryNumber = strCountryNum;
			this.nationalStringCode = nationalStringCode;
			this.priority = 999;
		}

		/**
		 * Maps a 0-based position onto values(); negative positions are clamped to 0 and positions
		 * past the end are caught and return the first entry too.
		 */
		public static CountryType getCountryType(int index)
		{
			if (index < 0)
				index = 0;
			CountryType[] countries = CountryType.values();
			try
			{
				CountryType country = countries[index];
				return country;
			}
			catch (Exception e)
			{
			}
			return countries[0];
		}

		public final String getCountryNumber()
		{
			return this.countryNumber;
		}

		public final String getIso3166Code()
		{
			return this.iso3166Code;
		}

		/**
		 * Cuts the resource string at its last space and returns what comes before it; the
		 * resource text must contain a space, or substring is handed -1 and throws
		 * StringIndexOutOfBoundsException.
		 */
		public final String getNationalName(Context context)
		{
			String nameCode = getNationalNameCode(context);
			logger.d("NationalNameCode:" + nameCode);
			String name = nameCode.substring(0, nameCode.lastIndexOf(" "));
			return name;
		}

		/**
		 * Returns the full localized resource text, including the part after the last space that
		 * getNationalName removes.
		 */
		public final String getNationalNameCode(Context context)
		{
			return context.getString(this.nationalStringCode);
		}

		public final int getPriority()
		{
			return this.priority;
		}
	}
}
