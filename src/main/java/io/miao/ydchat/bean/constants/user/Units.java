/*
 * Unit suffix strings for distance, weight and height; Users appends METER or KILO_METER to
 * distance labels.
 */
package io.miao.ydchat.bean.constants.user;

public final class Units {

    public static final String KILO_METER = "Km";

    public static final String METER = "m";

    public static final String WEIGHT = "kg";

    public static final String HEIGHT = "cm";
}
