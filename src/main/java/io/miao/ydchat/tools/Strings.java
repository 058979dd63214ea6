package io.miao.ydchat.tools;

public final class Strings {

    private Strings() {
    }

    /**
     * The number in the text, or the fallback when the text is null, blank or not a number.
     */
    public static double toDouble(String text, double fallback) {
        if (text == null) return fallback;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
