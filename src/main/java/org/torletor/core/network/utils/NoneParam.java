package org.torletor.core.network.utils;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments for endpoints without parameters: the encrypted empty JSON object and an empty
 * plaintext map, matching the (encrypted, map) parameter pair of ApiService.
 */
public final class NoneParam {

    private NoneParam() {
    }

    /**
     * Generic in the map's value type so it can be assigned to Pair&lt;String, Map&lt;String,
     * String&gt;&gt; and Pair&lt;String, Map&lt;String, Object&gt;&gt; alike. Each call returns new
     * objects.
     */
    public static <V> Pair<String, Map<String, V>> getPair() {
        String encrypted = JSONReqParams.construct().getEncryptedJSONString();
        return new Pair<>(encrypted, new HashMap<String, V>());
    }
}
