/* Stand-in for the Rong Cloud IM SDK (not served here): image message. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

/**
 * An image; "full" says whether the original (not a compressed copy) was sent.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private boolean full;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        readMediaFields(json);
        full = json.optBoolean("full", false);
    }

    public static ImageMessage obtain(Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.setLocalPath(localUri);
        message.full = isFull;
        return message;
    }

    @Override
    public String getMimeType() {
        return "image/*";
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        putMediaFields(json);
        if (full) JsonPayload.put(json, "full", true);
        return JsonPayload.bytes(json);
    }

    public static final Creator<ImageMessage> CREATOR = JsonPayload.creator(ImageMessage::new, ImageMessage[]::new);
}
