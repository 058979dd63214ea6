package io.miao.ydchat.manager.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.manager.AppPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cities from the server config, plus the cities the user picked lately (kept across launches).
 */
public final class ServerAreaManager {

    private static final String KEY_RECENT_CITIES = "recent_selected_cities";
    /**
     * The city picker shows one row of three, twice.
     */
    private static final int MAX_RECENT_COUNT = 6;

    /**
     * All cities, sorted by {@link ServerArea#pinyin}. Filled by {@link ServerConfigParser}; the
     * list instance never changes, only its content.
     */
    public static final List<ServerArea> allCities = new ArrayList<>();
    public static final List<ServerArea> hotCities = new ArrayList<>();

    private static List<ServerArea> recentCities;

    private ServerAreaManager() {
    }

    static void setCities(List<ServerArea> cities, List<ServerArea> hot) {
        allCities.clear();
        if (cities != null) allCities.addAll(cities);
        hotCities.clear();
        if (hot != null) hotCities.addAll(hot);
    }

    /**
     * Index in {@link #allCities} of the first city whose pinyin starts with the letter (case is
     * ignored), or -1 when there is none.
     */
    public static int getPinYinPosition(String letter) {
        if (letter == null || letter.isEmpty()) return -1;
        for (int i = 0; i < allCities.size(); i++) {
            String pinyin = allCities.get(i).pinyin;
            if (pinyin != null && pinyin.regionMatches(true, 0, letter, 0, letter.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cities picked lately, newest first. A copy, so the caller may keep it.
     */
    public static synchronized List<ServerArea> getRecentlyList() {
        return new ArrayList<>(loadRecent());
    }

    /**
     * Moves the city to the front of the recent list (dropping an older entry of the same city)
     * and saves the list.
     */
    public static synchronized void putIntoRecentlyList(ServerArea area) {
        if (area == null) return;
        List<ServerArea> recent = loadRecent();
        Iterator<ServerArea> iterator = recent.iterator();
        while (iterator.hasNext()) {
            if (area.equals(iterator.next())) iterator.remove();
        }
        recent.add(0, area);
        while (recent.size() > MAX_RECENT_COUNT) {
            recent.remove(recent.size() - 1);
        }
        AppPreference.get().putString(KEY_RECENT_CITIES, new Gson().toJson(recent));
    }

    private static List<ServerArea> loadRecent() {
        if (recentCities == null) {
            recentCities = new ArrayList<>();
            String json = AppPreference.get().getString(KEY_RECENT_CITIES);
            if (json != null && !json.isEmpty()) {
                try {
                    List<ServerArea> saved = new Gson().fromJson(json, new TypeToken<List<ServerArea>>() {
                    }.getType());
                    if (saved != null) recentCities.addAll(saved);
                } catch (JsonParseException e) {
                    // A broken entry only loses the history.
                    AppPreference.get().remove(KEY_RECENT_CITIES);
                }
            }
        }
        return recentCities;
    }
}
