package io.miao.ydchat.manager.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.miao.ydchat.manager.AppPreference;

/**
 * The city the user is in (located or picked). Kept across launches and removed on logout.
 */
public final class UserAreaManager {

    private static final String KEY_USER_LOCATION = "user_location_area";

    private static ServerArea location;
    private static boolean loaded;

    private UserAreaManager() {
    }

    public static synchronized boolean hasSavedLocation() {
        return getUserLocation() != null;
    }

    /**
     * Replaces the saved city; null is ignored.
     */
    public static synchronized void saveUserLocation(ServerArea area) {
        if (area == null) return;
        location = area;
        loaded = true;
        AppPreference.get().putString(KEY_USER_LOCATION, new Gson().toJson(area));
    }

    /**
     * The saved city, or null when there is none.
     */
    public static synchronized ServerArea getUserLocation() {
        if (!loaded) {
            loaded = true;
            String json = AppPreference.get().getString(KEY_USER_LOCATION);
            if (json != null && !json.isEmpty()) {
                try {
                    location = new Gson().fromJson(json, ServerArea.class);
                } catch (JsonParseException e) {
                    location = null;
                    AppPreference.get().remove(KEY_USER_LOCATION);
                }
            }
        }
        return location;
    }

    public static synchronized void removeUserLocation() {
        location = null;
        loaded = true;
        AppPreference.get().remove(KEY_USER_LOCATION);
    }
}
