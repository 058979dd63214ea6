package io.miao.ydchat.manager.im.utils;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.tools.LogHelper;

/**
 * Builds the JSON payload of a custom message: the fields given through put(), plus the sender's
 * user info ("user") and the burn-after-reading time ("burnDuration") carried by the content.
 * MessageUnPacker reads it back.
 */
public final class MessageAssembler {
    private final MessageContent content;
    private final JSONObject json = new JSONObject();

    private MessageAssembler(MessageContent content) {
        this.content = content;
    }

    public static MessageAssembler construct(MessageContent content) {
        return new MessageAssembler(content);
    }

    /**
     * Null values are left out, so the reader sees the key as missing.
     */
    public MessageAssembler put(String key, Object value) {
        if (key == null || value == null) return this;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogHelper.e("消息字段无法编码: " + key + "=" + value);
        }
        return this;
    }

    /**
     * UTF-8 bytes of the JSON text.
     */
    public byte[] getBytes() {
        if (content != null) {
            try {
                JSONObject user = content.getJSONUserInfo();
                if (user != null) json.put(MessageContent.KEY_USER, user);
                if (content.isDestruct()) json.put(MessageContent.KEY_BURN_DURATION, content.getDestructTime());
            } catch (JSONException e) {
                LogHelper.e("消息用户信息无法编码");
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
