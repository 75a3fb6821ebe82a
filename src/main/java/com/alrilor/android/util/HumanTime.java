package com.alrilor.android.util;

/**
 * A time span in words, for the VIP time left. getApproximately gives the two largest units in a
 * neutral form ("3d 4h", "5m 12s"); getApproximatelyText puts that into English ("en") or
 * Chinese (any other language).
 */
public class HumanTime {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long[] UNIT_MILLIS = {DAY, HOUR, MINUTE, SECOND};
    private static final char[] UNIT_CODES = {'d', 'h', 'm', 's'};
    private static final String[] EN_SINGULAR = {"day", "hour", "minute", "second"};
    private static final String[] EN_PLURAL = {"days", "hours", "minutes", "seconds"};
    private static final String[] ZH_UNITS = {"天", "小时", "分钟", "秒"};

    private final long delta;

    public HumanTime(long deltaMillis) {
        this.delta = Math.max(0, deltaMillis);
    }

    public String getApproximately() {
        StringBuilder text = new StringBuilder();
        long rest = delta;
        int parts = 0;
        for (int i = 0; i < UNIT_MILLIS.length && parts < 2; i++) {
            long count = rest / UNIT_MILLIS[i];
            rest -= count * UNIT_MILLIS[i];
            // After the first unit shown, the next one is shown even when 0, so "1d 0h" stays
            // two units.
            if (count > 0 || parts > 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(count).append(UNIT_CODES[i]);
                parts++;
            }
        }
        return text.length() == 0 ? "0s" : text.toString();
    }

    public static String getApproximatelyText(String approximately, String language) {
        boolean english = language != null && language.equalsIgnoreCase("en");
        StringBuilder text = new StringBuilder();
        for (String part : approximately.trim().split("\\s+")) {
            if (part.length() < 2) {
                continue;
            }
            int unit = new String(UNIT_CODES).indexOf(part.charAt(part.length() - 1));
            if (unit < 0) {
                continue;
            }
            String count = part.substring(0, part.length() - 1);
            if (english) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(count).append(' ').append("1".equals(count) ? EN_SINGULAR[unit] : EN_PLURAL[unit]);
            } else {
                text.append(count).append(ZH_UNITS[unit]);
            }
        }
        return text.toString();
    }
}
