package com.alrilor.android.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (through pinyin4j), so app names sort and group by Latin
 * letter.
 */
public class CharacterParser {
    private static Logger logger = Logger.getLogger(CharacterParser.class);
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * Each Chinese character becomes its first pinyin reading; other characters stay as they
     * are: "微信 app" gives "weixin app".
     */
    public String getSelling(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                logger.e(e);
            }
            if (readings != null && readings.length > 0) {
                result.append(readings[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
