package io.miao.ydchat.manager.im.utils;

import android.text.TextUtils;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.tools.LogHelper;

/**
 * Reads a payload written by MessageAssembler. The constructor restores the sender's user info and
 * the burn-after-reading time on the content; the opt methods read the custom fields. A payload
 * that is not JSON reads as empty.
 */
public final class MessageUnPacker {
    private final JSONObject json;

    public MessageUnPacker(MessageContent content, byte[] data) {
        JSONObject parsed = new JSONObject();
        if (data != null && data.length > 0) {
            try {
                parsed = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                LogHelper.e("消息内容无法解析");
            }
        }
        this.json = parsed;
        if (content != null) {
            if (json.has(MessageContent.KEY_USER)) {
                content.setUserInfo(content.parseJsonToUserInfo(json.optJSONObject(MessageContent.KEY_USER)));
            }
            if (json.has(MessageContent.KEY_BURN_DURATION)) {
                content.setDestruct(true);
                content.setDestructTime(json.optLong(MessageContent.KEY_BURN_DURATION));
            }
        }
    }

    /**
     * The value as text; null when the key is missing or JSON null. Nested objects come back as
     * their JSON text.
     */
    public String optString(String key) {
        if (TextUtils.isEmpty(key) || !json.has(key) || json.isNull(key)) return null;
        return json.optString(key);
    }

    /**
     * The value as int (numeric text is converted); fallback when missing or not a number.
     */
    public int optInt(String key, int fallback) {
        if (TextUtils.isEmpty(key) || !json.has(key) || json.isNull(key)) return fallback;
        return json.optInt(key, fallback);
    }
}
