/* Stand-in for the Rong Cloud IM SDK (not served here): short video ("sight") message. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

/**
 * A short video with its duration in seconds and size in bytes.
 */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;
    private long size;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        readMediaFields(json);
        duration = json.optInt("duration", 0);
        size = json.optLong("size", 0);
    }

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage message = new SightMessage();
        message.setLocalPath(localUri);
        message.duration = duration;
        return message;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String getMimeType() {
        return "video/mp4";
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        putMediaFields(json);
        JsonPayload.put(json, "duration", duration);
        JsonPayload.put(json, "size", size);
        return JsonPayload.bytes(json);
    }

    public static final Creator<SightMessage> CREATOR = JsonPayload.creator(SightMessage::new, SightMessage[]::new);
}
