/*
 * Fills at class load a list of 86 weight strings, from 35 to 120 inclusive.
 */
package io.miao.ydchat.bean.constants.user;

import java.util.ArrayList;
import java.util.List;

public class Weight {

    public static final List<String> weightList = new ArrayList<>();

    static {
        for (int i = 35; i <= 120; i++) {
            weightList.add(String.valueOf(i ));
        }
    }
}
