/*
 * Millisecond durations built by chaining, so a day is 1000*60*60*24 = 86,400,000, which fits in
 * an int.
 */
package io.miao.ydchat.bean.constants;

public class Millis {

    public static final int A_SECOND = 1000;

    public static final int A_MINUTE = A_SECOND * 60;

    public static final int AN_HOUR = A_MINUTE * 60;

    public static final int A_DAY = AN_HOUR * 24;
}
