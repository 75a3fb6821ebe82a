/*
 * Lists the supported country codes, each tied to a short-name string resource, a full-name string
 * resource and a flag drawable, with ALL as a catch-all entry. A static map from code to constant
 * is filled once when the enum loads. getCountry uses that map to turn free text into a constant,
 * falling back to ALL, and getCountries builds a list of real countries from an array of codes.
 * CloudServerDto reads the same map directly to find flag images.
 */
package com.alrilor.android.model;

import com.alrilor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public enum Country {
    /**
     * ALL is what getCountry returns for empty or unknown codes, and getCountries never includes
     * it in its result.
     */
    ALL("ALL", R.string.Country_ALL, R.string.ALL_FULL, R.drawable.flag_all_64x64),
    AR("AR", R.string.Country_AR, R.string.AR_FULL, R.drawable.flag_ar_64x64),
    AT("AT", R.string.Country_AT, R.string.AT_FULL, R.drawable.flag_at_64x64),
    AU("AU", R.string.Country_AU, R.string.AU_FULL, R.drawable.flag_au_64x64),
    BE("BE", R.string.Country_BE, R.string.BE_FULL, R.drawable.flag_be_64x64),
    BH("BH", R.string.Country_BH, R.string.BH_FULL, R.drawable.flag_bh_64x64),
    BR("BR", R.string.Country_BR, R.string.BR_FULL, R.drawable.flag_br_64x64),
    CA("CA", R.string.Country_CA, R.string.CA_FULL, R.drawable.flag_ca_64x64),
    CH("CH", R.string.Country_CH, R.string.CH_FULL, R.drawable.flag_ch_64x64),
    CL("CL", R.string.Country_CL, R.string.CL_FULL, R.drawable.flag_cl_64x64),
    CZ("CZ", R.string.Country_CZ, R.string.CZ_FULL, R.drawable.flag_cz_64x64),
    DE("DE", R.string.Country_DE, R.string.DE_FULL, R.drawable.flag_de_64x64),
    DK("DK", R.string.Country_DK, R.string.DK_FULL, R.drawable.flag_dk_64x64),
    EE("EE", R.string.Country_EE, R.string.EE_FULL, R.drawable.flag_ee_64x64),
    ES("ES", R.string.Country_ES, R.string.ES_FULL, R.drawable.flag_es_64x64),
    FI("FI", R.string.Country_FI, R.string.FI_FULL, R.drawable.flag_fi_64x64),
    FR("FR", R.string.Country_FR, R.string.FR_FULL, R.drawable.flag_fr_64x64),
    GR("GR", R.string.Country_GR, R.string.GR_FULL, R.drawable.flag_gr_64x64),
    HK("HK", R.string.Country_HK, R.string.HK_FULL, R.drawable.flag_hk_64x64),
    HU("HU", R.string.Country_HU, R.string.HU_FULL, R.drawable.flag_hu_64x64),
    ID("ID", R.string.Country_ID, R.string.ID_FULL, R.drawable.flag_id_64x64),
    IE("IE", R.string.Country_IE, R.string.IE_FULL, R.drawable.flag_ie_64x64),
    IN("IN", R.string.Country_IN, R.string.IN_FULL, R.drawable.flag_in_64x64),
    IT("IT", R.string.Country_IT, R.string.IT_FULL, R.drawable.flag_it_64x64),
    JP("JP", R.string.Country_JP, R.string.JP_FULL, R.drawable.flag_jp_64x64),
    KR("KR", R.string.Country_KR, R.string.KR_FULL, R.drawable.flag_kr_64x64),
    MO("MO", R.string.Country_MO, R.string.MO_FULL, R.drawable.flag_mo_64x64),
    MX("MX", R.string.Country_MX, R.string.MX_FULL, R.drawable.flag_mx_64x64),
    NL("NL", R.string.Country_NL, R.string.NL_FULL, R.drawable.flag_nl_64x64),
    NO("NO", R.string.Country_NO, R.string.NO_FULL, R.drawable.flag_no_64x64),
    NZ("NZ", R.string.Country_NZ, R.string.NZ_FULL, R.drawable.flag_nz_64x64),
    PH("PH", R.string.Country_PH, R.string.PH_FULL, R.drawable.flag_ph_64x64),
    PL("PL", R.string.Country_PL, R.string.PL_FULL, R.drawable.flag_pl_64x64),
    RU("RU", R.string.Country_RU, R.string.RU_FULL, R.drawable.flag_ru_64x64),
    SE("SE", R.string.Country_SE, R.string.SE_FULL, R.drawable.flag_se_64x64),
    SG("SG", R.string.Country_SG, R.string.SG_FULL, R.drawable.flag_sg_64x64),
    SK("SK", R.string.Country_SK, R.string.SK_FULL, R.drawable.flag_sk_64x64),
    TH("TH", R.string.Country_TH, R.string.TH_FULL, R.drawable.flag_th_64x64),
    TR("TR", R.string.Country_TR, R.string.TR_FULL, R.drawable.flag_tr_64x64),
    TW("TW", R.string.Country_TW, R.string.TW_FULL, R.drawable.flag_tw_64x64),
    UA("UA", R.string.Country_UA, R.string.UA_FULL, R.drawable.flag_ua_64x64),
    UK("UK", R.string.Country_UK, R.string.UK_FULL, R.drawable.flag_uk_64x64),
    US("US", R.string.Country_US, R.string.US_FULL, R.drawable.flag_us_64x64),
    VN("VN", R.string.Country_VN, R.string.VN_FULL, R.drawable.flag_vn_64x64),
    ZA("ZA", R.string.Country_ZA, R.string.ZA_FULL, R.drawable.flag_za_64x64);


    /**
     * The code used as the map key; it is a field separate from the built-in name(), though each
     * constant here holds the same text in both.
     */
    private String name;
    /**
     * Holds a string resource id, not the text itself.
     */
    private int shortName;
    private int fullNameRes;
    private int flagRes;
    private int index;

    /**
     * Filled in the static block, which runs after every constant has been constructed, so the
     * constructor cannot use it. Keys are upper-case codes and lookups are exact.
     */
    public static Map<String, Country> nameMap = new HashMap<>();

    static {
        for (Country c : values()) {
            nameMap.put(c.name, c);
        }
    }

    Country(String name, int shortName, int fullName, int flag) {
        this.name = name;
        this.shortName = shortName;
        this.fullNameRes = fullName;
        this.flagRes = flag;
    }

    /**
     * Trims and upper-cases with Locale.ROOT so the result does not depend on the device language.
     * For example, " us " becomes "US" and maps to US, while null, "", blank text or an unknown
     * code such as "XX" return ALL.
     */
    public static Country getCountry(String code) {
        if (code == null || code.equals("")) {
            return ALL;
        }
        code = code.trim().toUpperCase(Locale.ROOT);
        Country c = Country.nameMap.get(code);
        if (c == null) {
            c = Country.ALL;
        }
        return c;
    }




    /**
     * Returns a new empty ArrayList for a null or empty array. Otherwise it returns a LinkedList
     * with each recognised code in input order; unknown codes, null elements and an explicit "ALL"
     * are dropped, and a repeated code appears once per occurrence.
     */
    public static List<Country> getCountries(String[] codeStrs) {

        if(codeStrs == null || codeStrs.length == 0){
            return new ArrayList<>();
        }

        List<Country> countries = new LinkedList<>();
        for (String codeStr : codeStrs) {

            Country c = Country.getCountry(codeStr);
            // getCountry never returns null, so only the ALL test removes anything.
            if(c!= null && c != Country.ALL){
                countries.add(c);
            }

        }
        return countries;
    }

    public String getName() {
        return name;
    }

    public int getShortName() {
        return shortName;
    }

    public int getFullNameRes() {
        return fullNameRes;
    }

    public int getFlagRes() {
        return flagRes;
    }


}
