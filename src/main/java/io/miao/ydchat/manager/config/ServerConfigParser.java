/*
 * Parses the getConfig data object with org.json and writes what it finds into the static fields
 * of ServerConfig, the city lists of ServerAreaManager and the report reasons of
 * ServerComplaintReason. Scalar keys go through string or number, city arrays through areas (Gson,
 * then normalizePinyin and sortByPinyin), and reason lists through strings. Text that is not a
 * JSON object is logged and changes nothing. The same path serves the config restored at launch by
 * ServerConfigManager.restoreSavedConfig.
 */
package io.miao.ydchat.manager.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.tools.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fills {@link ServerConfig}, {@link ServerAreaManager} and {@link ServerComplaintReason} from the
 * data object of getConfig. Keys equal the ServerConfig field names; besides them:
 * <ul>
 * <li>"cityList": [{"id", "cityName", "pinyin"}] all cities,</li>
 * <li>"hotCity": same shape, the hot cities,</li>
 * <li>"complaintMomentReasons" / "complaintUserReasons": arrays of strings (a comma separated
 * string is accepted too).</li>
 * </ul>
 * A missing key keeps the current value.
 */
public final class ServerConfigParser {

    private ServerConfigParser() {
    }

    public static void parse(String json) {
        // Blank or whitespace-only input returns before any field is touched.
        if (json == null || json.trim().isEmpty()) return;
        JSONObject config;
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            LogHelper.e("server config is not a JSON object: " + e.getMessage());
            return;
        }

        // Each fallback is the field's current value, so a second, partial config only overwrites
        // the keys it carries.
        ServerConfig.integralName = string(config, "integralName", ServerConfig.integralName);
        ServerConfig.integralIcon = string(config, "integralIcon", ServerConfig.integralIcon);
        ServerConfig.getChatConsumeIntegral = string(config, "getChatConsumeIntegral", ServerConfig.getChatConsumeIntegral);
        ServerConfig.getWechatConsumeIntegral = string(config, "getWechatConsumeIntegral", ServerConfig.getWechatConsumeIntegral);
        ServerConfig.get_moment_consume_integral = string(config, "get_moment_consume_integral", ServerConfig.get_moment_consume_integral);
        ServerConfig.getPhotosConsumeIntegral = string(config, "getPhotosConsumeIntegral", ServerConfig.getPhotosConsumeIntegral);
        ServerConfig.lockPhotosScale = number(config, "lockPhotosScale", ServerConfig.lockPhotosScale);
        // Trimmed, so a value sent as " 126 " is stored as "126".
        ServerConfig.isShowContent = string(config, "isShowContent", ServerConfig.isShowContent).trim();
        ServerConfig.servicePlatformUrl = string(config, "servicePlatformUrl", ServerConfig.servicePlatformUrl);
        ServerConfig.h5Invite = string(config, "h5Invite", ServerConfig.h5Invite);
        ServerConfig.h5Vip = string(config, "h5Vip", ServerConfig.h5Vip);
        ServerConfig.h5Member = string(config, "h5Member", ServerConfig.h5Member);
        ServerConfig.h5Surplus = string(config, "h5Surplus", ServerConfig.h5Surplus);
        ServerConfig.h5PayRecord = string(config, "h5PayRecord", ServerConfig.h5PayRecord);
        ServerConfig.h5PayIntegralRecord = string(config, "h5PayIntegralRecord", ServerConfig.h5PayIntegralRecord);
        ServerConfig.questionUrl = string(config, "questionUrl", ServerConfig.questionUrl);

        // When only one of the two keys is present, the other list is rebuilt from the manager's
        // current content, because setCities clears both lists before refilling them.
        if (config.has("cityList") || config.has("hotCity")) {
            List<ServerArea> cities = config.has("cityList") ? areas(config, "cityList") : new ArrayList<>(ServerAreaManager.allCities);
            List<ServerArea> hot = config.has("hotCity") ? areas(config, "hotCity") : new ArrayList<>(ServerAreaManager.hotCities);
            // Only the full list is sorted; hot cities keep the server's order. The comparator
            // needs a non-null pinyin, which normalizePinyin gives every parsed area.
            sortByPinyin(cities);
            ServerAreaManager.setCities(cities, hot);
        }

        // A present key whose value is empty or of another type yields an empty list, which the
        // setter turns back into the built-in reasons.
        if (config.has("complaintMomentReasons")) {
            ServerComplaintReason.setComplaintMomentReasons(strings(config, "complaintMomentReasons"));
        }
        if (config.has("complaintUserReasons")) {
            ServerComplaintReason.setComplaintUserReasons(strings(config, "complaintUserReasons"));
        }
    }

    /**
     * Text of the key; numbers are given as text ("10"), a missing key or JSON null gives the
     * fallback.
     */
    private static String string(JSONObject config, String key, String fallback) {
        if (!config.has(key) || config.isNull(key)) return fallback;
        Object value = config.opt(key);
        // org.json can hold decimal numbers as Double. Only whole values are shortened: 0.5 stays
        // "0.5". Integer and Long values go straight to String.valueOf. NaN fails d == rint(d) and
        // is printed as is.
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // 10.0 becomes "10", as the prices are shown to the user.
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        }
        return String.valueOf(value);
    }

    private static double number(JSONObject config, String key, double fallback) {
        if (!config.has(key) || config.isNull(key)) return fallback;
        // A value that optDouble cannot read gives NaN and so the fallback; numeric text such as
        // "0.5" is read as 0.5.
        double value = config.optDouble(key, Double.NaN);
        return Double.isNaN(value) ? fallback : value;
    }

    private static List<ServerArea> areas(JSONObject config, String key) {
        List<ServerArea> result = new ArrayList<>();
        JSONArray array = config.optJSONArray(key);
        // A key that holds something other than an array gives an empty list, and the caller then
        // stores that empty list.
        if (array == null) return result;
        try {
            List<ServerArea> parsed = new Gson().fromJson(array.toString(), new TypeToken<List<ServerArea>>() {
            }.getType());
            if (parsed == null) return result;
            for (ServerArea area : parsed) {
                // Entries without a cityName are dropped, so the picker never shows a nameless
                // row.
                if (area == null || area.cityName == null) continue;
                area.pinyin = normalizePinyin(area.pinyin);
                result.add(area);
            }
        } catch (JsonParseException e) {
            LogHelper.e("bad " + key + " in server config: " + e.getMessage());
        }
        return result;
    }

    /**
     * First letter in upper case ("beijing" → "B"); anything that is not a letter becomes "#".
     */
    private static String normalizePinyin(String pinyin) {
        if (pinyin == null) return "#";
        String trimmed = pinyin.trim();
        if (trimmed.isEmpty()) return "#";
        char first = trimmed.charAt(0);
        // Only ASCII letters count; a Chinese character or a digit gives "#".
        if (first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z') {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        return "#";
    }

    /**
     * Letters A to Z first, "#" last; the order inside one letter stays as the server sent it.
     */
    private static void sortByPinyin(List<ServerArea> cities) {
        Collections.sort(cities, (a, b) -> {
            boolean aOther = "#".equals(a.pinyin);
            boolean bOther = "#".equals(b.pinyin);
            // "#" ranks after every letter: comparing "#" with "B" returns 1. Two letters compare
            // as strings, e.g. "B" before "S".
            if (aOther != bOther) return aOther ? 1 : -1;
            return a.pinyin.compareTo(b.pinyin);
        });
    }

    private static List<String> strings(JSONObject config, String key) {
        List<String> result = new ArrayList<>();
        Object value = config.opt(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // JSON null entries are skipped rather than turned into text.
                if (array.isNull(i)) continue;
                String text = array.optString(i).trim();
                if (!text.isEmpty()) result.add(text);
            }
        } else if (value instanceof String) {
            // Splits on both the ASCII and the full-width comma: "广告营销, 其他，诈骗钱财" gives three
            // reasons. Empty pieces are dropped.
            for (String part : ((String) value).split("[,，]")) {
                String text = part.trim();
                if (!text.isEmpty()) result.add(text);
            }
        }
        return result;
    }
}
