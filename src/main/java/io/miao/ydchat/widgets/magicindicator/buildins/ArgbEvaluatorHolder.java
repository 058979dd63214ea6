package io.miao.ydchat.widgets.magicindicator.buildins;

/**
 * Blends two ARGB colours channel by channel, like ArgbEvaluator but without boxing, for the
 * per-frame colour transitions of titles and indicators.
 */
public final class ArgbEvaluatorHolder {

    private ArgbEvaluatorHolder() {
    }

    /**
     * @param fraction 0 gives startValue, 1 gives endValue
     */
    public static int eval(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        int a = startA + (int) (fraction * (endA - startA));
        int r = startR + (int) (fraction * (endR - startR));
        int g = startG + (int) (fraction * (endG - startG));
        int b = startB + (int) (fraction * (endB - startB));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
