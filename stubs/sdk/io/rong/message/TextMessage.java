/* Stand-in for the Rong Cloud IM SDK (not served here): plain text message. */
package io.rong.message;


import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Text plus an optional extra string. Payload: {"content", "extra", "user", "burnDuration"}.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public TextMessage() {
    }

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        content = JsonPayload.string(json, "content");
        extra = JsonPayload.string(json, "extra");
        readCommonFields(json);
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JsonPayload.put(json, "content", content == null ? "" : content);
        JsonPayload.put(json, "extra", extra);
        putCommonFields(json);
        return JsonPayload.bytes(json);
    }

    public static final Creator<TextMessage> CREATOR = JsonPayload.creator(TextMessage::new, TextMessage[]::new);
}
