package org.torletor.core.tools;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.interfaces.ContentConverter;

/**
 * Text helpers.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isEmptyAfterTrim(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Compares after trimming both sides; two nulls are equal, null and a text are not.
     */
    public static boolean equalsWithTrim(String a, String b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        return a.trim().equals(b.trim());
    }

    /**
     * Splits {@code text} at {@code separator} (a literal, not a regex) and converts every
     * non-empty trimmed part; null or blank text gives an empty list.
     */
    public static <T> List<T> stringToList(String text, String separator, ContentConverter<T, String> converter) {
        List<T> list = new ArrayList<>();
        if (isEmptyAfterTrim(text)) {
            return list;
        }
        if (isEmpty(separator)) {
            list.add(converter.convert(text.trim()));
            return list;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (!part.isEmpty()) {
                list.add(converter.convert(part));
            }
            start = end + separator.length();
        }
        return list;
    }
}
