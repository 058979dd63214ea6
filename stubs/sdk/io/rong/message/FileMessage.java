/* Stand-in for the Rong Cloud IM SDK (not served here): file message. */
package io.rong.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

/**
 * Any file, with its display name, size in bytes and mime type.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        readMediaFields(json);
        size = json.optLong("size", 0);
        type = JsonPayload.string(json, "type");
    }

    /** Reads name, size and type of a local file or content Uri; unknown values stay empty. */
    public static FileMessage obtain(Context context, Uri localUri) {
        FileMessage message = new FileMessage();
        message.setLocalPath(localUri);
        String name = localUri.getLastPathSegment();
        long size = 0;
        if ("content".equals(localUri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(localUri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) name = cursor.getString(nameIndex);
                    if (sizeIndex >= 0) size = cursor.getLong(sizeIndex);
                }
            } catch (RuntimeException ignored) {
                // provider without metadata: keep the path segment
            }
            message.type = context.getContentResolver().getType(localUri);
        } else if (localUri.getPath() != null) {
            size = new java.io.File(localUri.getPath()).length();
        }
        message.setName(name);
        message.size = size;
        return message;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getMimeType() {
        return type == null ? super.getMimeType() : type;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        putMediaFields(json);
        JsonPayload.put(json, "size", size);
        JsonPayload.put(json, "type", type);
        return JsonPayload.bytes(json);
    }

    public static final Creator<FileMessage> CREATOR = JsonPayload.creator(FileMessage::new, FileMessage[]::new);
}
