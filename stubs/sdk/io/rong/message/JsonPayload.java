/* Stand-in for the Rong Cloud IM SDK (not served here): JSON helpers shared by the built-in message types. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Parses and writes the JSON payloads of the built-in message types.
 */
final class JsonPayload {
    private JsonPayload() {
    }

    /** Parses UTF-8 JSON; anything unreadable gives an empty object. */
    static JSONObject parse(byte[] data) {
        if (data == null || data.length == 0) return new JSONObject();
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Puts a value unless it is null or an empty string. */
    static void put(JSONObject json, String key, Object value) {
        if (value == null) return;
        if (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value)) return;
        if (value instanceof Uri) value = value.toString();
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // only NaN/infinite doubles are rejected
        }
    }

    static String string(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) return null;
        return json.optString(key, null);
    }

    /** Rebuilds a built-in type from the payload that MessageContent.writeToParcel wrote. */
    static <T> Parcelable.Creator<T> creator(Function<byte[], T> decode, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return decode.apply(source.createByteArray());
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
