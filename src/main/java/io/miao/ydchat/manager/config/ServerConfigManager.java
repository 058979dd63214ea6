package io.miao.ydchat.manager.config;

import io.miao.ydchat.manager.AppPreference;

/**
 * Keeps the raw server config. The JSON is saved to preferences; the memory flag tells whether
 * this process has already received (and parsed) a config, so the splash screen can skip the
 * request.
 */
public final class ServerConfigManager {

    private static final String KEY_CONFIG_JSON = "server_config_json";

    private static volatile boolean memoryCache;

    private ServerConfigManager() {
    }

    /**
     * True once a config was saved in this process.
     */
    public static boolean hasMemoryCache() {
        return memoryCache;
    }

    public static void saveConfigJSON(String json) {
        if (json == null || json.isEmpty()) return;
        AppPreference.get().putString(KEY_CONFIG_JSON, json);
        memoryCache = true;
    }

    /**
     * The config saved by this or an earlier launch, or null.
     */
    private static String getConfigJSON() {
        return AppPreference.get().getString(KEY_CONFIG_JSON);
    }

    /**
     * Parses the config saved by an earlier launch, so screens restored by the system (which skip
     * the splash screen) still see the server values. Leaves the memory flag alone, so the splash
     * screen still asks the server. Returns false when nothing was saved.
     */
    public static boolean restoreSavedConfig() {
        String json = getConfigJSON();
        if (json == null || json.isEmpty()) return false;
        ServerConfigParser.parse(json);
        return true;
    }
}
