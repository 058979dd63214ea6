/*
 * Holds the option lists that the user-field configuration response is parsed into by Gson, one
 * string list per profile field.
 */
package io.miao.ydchat.ui.home.home4.beans;

import java.util.List;

public class UserConfig {

    public List<String> education;
    public List<String> emotion;
    public List<String> income;
    public List<String> userTag;
    public List<String> job;
    public List<String> smoking;
    public List<String> wine;
    public List<String> stature;

}
