/*
 * A feed item with an extra moment image string and a two-way gender label.
 */
package io.miao.ydchat.ui.home.home3.beans;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.ui.home.home2.beans.Feed;

public class DynamicInfo extends Feed {
    public String momentImg;

    public String getSexStr(){
        // Any sex value other than MALE, including unset ones, yields 女.
        return sex == Genders.MALE? "男": "女";
    }
}
