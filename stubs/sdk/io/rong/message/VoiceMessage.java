/* Stand-in for the Rong Cloud IM SDK (not served here): recorded voice message. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

/**
 * A voice clip (AAC in an MPEG-4 container) with its duration in seconds.
 */
@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage extends MediaMessageContent {
    private int duration;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        readMediaFields(json);
        duration = json.optInt("duration", 0);
    }

    public static VoiceMessage obtain(Uri localUri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.setLocalPath(localUri);
        message.duration = duration;
        return message;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String getMimeType() {
        return "audio/mp4";
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        putMediaFields(json);
        JsonPayload.put(json, "duration", duration);
        return JsonPayload.bytes(json);
    }

    public static final Creator<VoiceMessage> CREATOR = JsonPayload.creator(VoiceMessage::new, VoiceMessage[]::new);
}
