/* Stand-in for the Rong Cloud IM SDK (not served here): recorded voice message. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source.createByteArray());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
