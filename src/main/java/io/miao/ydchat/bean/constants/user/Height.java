/*
 * Fills at class load a list of 61 height strings, from 140 to 200 inclusive.
 */
package io.miao.ydchat.bean.constants.user;

import java.util.ArrayList;
import java.util.List;

public class Height {

    public static final List<String> heightList = new ArrayList<>();

    static {
        for (int i = 0; i <= 60; i++) {
            heightList.add(String.valueOf(i + 140));
        }
    }
}
