/*
 * Static formatting helpers for profile display: a gender flip that delegates to Genders,
 * null-safe text, distance and income labels, and the choice of an avatar mask drawable by gender
 * and position.
 */
package io.miao.ydchat.bean.constants;

import io.miao.ydchat.R;
import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.bean.constants.user.Units;

import java.util.Locale;

public final class Users {

    public static int reverseGender(int gender) {
        return Genders.reverseGender(gender);
    }

    /**
     * Returns the flag followed by the value, or an empty string when the value is null. For
     * example, "#" and "abc" give "#abc".
     */
    public static String avoidNullValue(String flag, String value) {
        return value == null ? "" : flag + value;
    }

    /**
     * Takes metres. Zero gives an empty string, and below 1000 the raw double is printed, e.g.
     * 350.0m. Otherwise the value is divided by 1000 with one decimal, e.g. 2500 gives 2.5Km. A
     * null argument throws on unboxing.
     */
    public static String convertDistance(Double distance) {
        if (distance == 0) {
            return "";
        }
        if (distance < 1000) {
            return String.format("%s%s", distance, Units.METER);
        } else {
            double d = distance / 1000;
            return String.format(Locale.CHINA, "%.1f%s", d, Units.KILO_METER);
        }
    }

    /**
     * Below 1000 the bare number is returned. Below 10000 it is truncated to thousands, e.g. 5600
     * gives 年收入5K. Otherwise it is truncated to ten-thousands, e.g. 25000 gives 年收入2W.
     */
    public static String convertIncome(long income){
        if (income<1000){
            return String.valueOf(income);
        }
        if (income<10000){
            return String.format("年收入%sK",(income/1000L));
        }
        return String.format("年收入%sW",(income/10000L));
    }

    public static String avoidNullValue(String value){
        return value==null?"未设置":value;
    }

    /**
     * Positions 1 to 3 map to the male masks when gender is MALE, and to the female masks for any
     * other gender, including unknown. Any other position returns 0.
     */
    public static int getAvatarDecoration(int gender, int position) {
        if (gender == Genders.MALE) {
            switch (position) {
                case 1:
                    return R.mipmap.ic_avatar_mask_male1;
                case 2:
                    return R.mipmap.ic_avatar_mask_male2;
                case 3:
                    return R.mipmap.ic_avatar_mask_male3;

            }
        } else {
            switch (position) {
                case 1:
                    return R.mipmap.ic_avatar_mask_female1;
                case 2:
                    return R.mipmap.ic_avatar_mask_female2;
                case 3:
                    return R.mipmap.ic_avatar_mask_female3;
            }
        }
        return 0;
    }
}
