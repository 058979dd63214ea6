package io.miao.ydchat.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats dates with cached patterns. Meant for the main thread (SimpleDateFormat is not thread
 * safe).
 */
public final class DateFormatter {

    private static final DateFormatter instance = new DateFormatter();

    private final Map<String, SimpleDateFormat> formats = new HashMap<>();

    public static DateFormatter get() {
        return instance;
    }

    private DateFormatter() {
    }

    /**
     * e.g. format("yyyy-MM-dd", calendar) gives "1990-05-03".
     */
    public synchronized String format(String pattern, Calendar calendar) {
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.CHINA);
            formats.put(pattern, format);
        }
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
