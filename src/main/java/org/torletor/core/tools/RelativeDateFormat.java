package org.torletor.core.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time relative to now, in Chinese: "刚刚", "5分钟前", "3小时前", "昨天", "4天前", "2个月前",
 * "1年前".
 */
public final class RelativeDateFormat {

    private static final long ONE_MINUTE = 60_000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    /**
     * Date patterns accepted by {@link #from(String)}, most specific first.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private RelativeDateFormat() {
    }

    /**
     * @param millis epoch milliseconds; a time in the future counts as "刚刚"
     */
    public static String format(long millis) {
        long now = System.currentTimeMillis();
        long delta = now - millis;
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (isYesterday(millis, now)) {
            return "昨天";
        }
        if (delta < ONE_MONTH) {
            return Math.max(1, delta / ONE_DAY) + "天前";
        }
        if (delta < ONE_YEAR) {
            return delta / ONE_MONTH + "个月前";
        }
        return delta / ONE_YEAR + "年前";
    }

    /**
     * Relative form of a server date text ("yyyy-MM-dd HH:mm:ss", local time). A numeric text is
     * taken as epoch milliseconds; text that cannot be parsed is returned unchanged (null stays
     * null).
     */
    public static String from(String dateText) {
        if (dateText == null) {
            return null;
        }
        String text = dateText.trim();
        if (text.isEmpty()) {
            return dateText;
        }
        if (text.matches("\\d{10,}")) {
            long value = Long.parseLong(text);
            // 10 digits are seconds.
            return format(text.length() <= 10 ? value * 1000 : value);
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format(format.parse(text).getTime());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return dateText;
    }

    private static boolean isYesterday(long millis, long now) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        today.add(Calendar.DAY_OF_YEAR, -1);
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
