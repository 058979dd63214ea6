/* Stand-in for the Rong Cloud IM SDK (not served here): payload that carries a file (image, voice, video, file). */
package io.rong.imlib.model;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A media payload keeps the local copy (localPath) on the sending device and the uploaded copy
 * (mediaUrl) for everybody else. RongIMClient uploads the local file before sending when no
 * mediaUrl is set yet.
 */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    protected MediaMessageContent() {
    }

    protected MediaMessageContent(byte[] data) {
        super(data);
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Mime type used for the upload. */
    public String getMimeType() {
        return "application/octet-stream";
    }

    /** Writes localPath, mediaUrl and name, plus the common fields, into a payload. */
    public void putMediaFields(JSONObject json) {
        try {
            if (localPath != null) json.put("localPath", localPath.toString());
            if (mediaUrl != null) json.put("mediaUrl", mediaUrl.toString());
            if (!TextUtils.isEmpty(name)) json.put("name", name);
        } catch (JSONException ignored) {
            // constant keys, string values
        }
        putCommonFields(json);
    }

    /** Reads what putMediaFields wrote. */
    public void readMediaFields(JSONObject json) {
        String local = json.optString("localPath", null);
        String remote = json.optString("mediaUrl", null);
        localPath = TextUtils.isEmpty(local) ? null : Uri.parse(local);
        mediaUrl = TextUtils.isEmpty(remote) ? null : Uri.parse(remote);
        name = json.optString("name", null);
        readCommonFields(json);
    }

    /** Where a viewer should read the media from: the local copy if present, else the remote one. */
    public Uri getDisplayUri() {
        return localPath != null ? localPath : mediaUrl;
    }
}
