/*
 * Gender codes and two helpers. Any value other than MALE or FEMALE counts as unset, not only
 * UNKNOWN.
 */
package io.miao.ydchat.bean.constants.user;

public final class Genders {

    public static final int UNKNOWN = 0;

    public static final int MALE = 1;

    public static final int FEMALE = 2;

    /**
     * Swaps MALE and FEMALE; unset values such as 0 or 5 are returned unchanged.
     */
    public static int reverseGender(int gender) {
        if (isUnset(gender)) {
            return gender;
        }
        if (gender == MALE) {
            return FEMALE;
        } else {
            return MALE;
        }
    }

    public static boolean isUnset(int gender) {
        return gender != MALE && gender != FEMALE;
    }
}
