/*
 * Adds profile attributes to AbstractUser, along with gender and VIP checks. The gender tests
 * compare sex with the Genders codes. The VIP checks combine that with FunctionsKt.isVip or
 * isNotVip, which take nothing from this object.
 */
package io.miao.ydchat.bean.user;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.tools.QImageLoader;

public class BaseUser extends AbstractUser {

    public String jobId;

    public String job;

    public String cityId;

    public String cityName;

    public String distance;

    public int sex;

    public int age;

    public int height;

    public int weight;

    public String coverPic;

    public String coverVideo;
    public String signature;
    public String vipEndTime;
    public String child;
    public String education;
    public String emotion;
    public String constellation;
    public String drink;
    public String smoking;
    public String stature;

    /**
     * Any value other than MALE, including unset 0, yields 女.
     */
    public String getSexStr() {
        return sex == Genders.MALE ? "男" : "女";
    }

    public boolean isFemale() {
        return Genders.FEMALE == sex;
    }

    /**
     * Combines this user's sex with a VIP check that receives no data from this user.
     */
    public boolean isNormalFemale() {
        return isFemale() && FunctionsKt.isNotVip();
    }

    public boolean isVipFemale() {
        return isFemale() && FunctionsKt.isVip();
    }

    public boolean isNormalMale() {
        return isMale() && FunctionsKt.isNotVip();
    }

    public boolean isMale() {
        return Genders.MALE == sex;
    }

    /**
     * Resolves the stored avatar key into a URL through QImageLoader.
     */
    public String getAvatarUrl(){
        return QImageLoader.getAvatarUrl(avatar);
    }
    /**
     * Returns a fixed placeholder when signature is null; an empty string is returned as is.
     */
    public String getSignatureForDisplay() {
        return signature == null ? "什么都没有填写" : signature;
    }
}
