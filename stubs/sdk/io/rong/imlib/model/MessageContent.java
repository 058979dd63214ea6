/* Stand-in for the Rong Cloud IM SDK (not served here): base class of every message payload. */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payload encodes itself to bytes (JSON in practice) and is rebuilt on the receiving side through
 * its byte[] constructor, looked up by the object name in its MessageTag. The sender's user info
 * and the burn-after-reading setting travel inside the payload under the keys "user" and
 * "burnDuration".
 */
public abstract class MessageContent implements Parcelable {
    public static final String KEY_USER = "user";
    public static final String KEY_BURN_DURATION = "burnDuration";

    private UserInfo userInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    /** The built-in types parcel their encoded payload. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    /** Seconds the receiver keeps the message after reading it, when destruct is set. */
    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /** The user info as JSON ({id, name, portrait, extra}), or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) json.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) json.put("portrait", userInfo.getPortraitUri().toString());
            if (!TextUtils.isEmpty(userInfo.getExtra())) json.put("extra", userInfo.getExtra());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** Reads the JSON written by getJSONUserInfo; null or an entry without id gives null. */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null) return null;
        String id = json.optString("id", null);
        if (TextUtils.isEmpty(id)) return null;
        String portrait = json.optString("portrait", null);
        UserInfo info = new UserInfo(id, json.optString("name", null),
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        String extra = json.optString("extra", null);
        if (!TextUtils.isEmpty(extra)) info.setExtra(extra);
        return info;
    }

    /** Adds the user info and the burn setting to a payload that is about to be encoded. */
    public void putCommonFields(JSONObject json) {
        try {
            JSONObject user = getJSONUserInfo();
            if (user != null) json.put(KEY_USER, user);
            if (destruct) json.put(KEY_BURN_DURATION, destructTime);
        } catch (JSONException ignored) {
            // keys are constant strings; put only fails for NaN numbers
        }
    }

    /** Restores the user info and the burn setting from a decoded payload. */
    public void readCommonFields(JSONObject json) {
        if (json == null) return;
        if (json.has(KEY_USER)) {
            setUserInfo(parseJsonToUserInfo(json.optJSONObject(KEY_USER)));
        }
        if (json.has(KEY_BURN_DURATION)) {
            setDestruct(true);
            setDestructTime(json.optLong(KEY_BURN_DURATION));
        }
    }
}
