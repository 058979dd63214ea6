/* Stand-in for the Rong Cloud IM SDK (not served here): location message. */
package io.rong.message;


import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A point (latitude, longitude) with a place description.
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;

    public LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject json = JsonPayload.parse(data);
        lat = json.optDouble("latitude", 0);
        lng = json.optDouble("longitude", 0);
        poi = JsonPayload.string(json, "poi");
        readCommonFields(json);
    }

    /**
     * The SDK's obtain also takes a Uri for a map thumbnail image, but this stub has no image
     * parameter and keeps no thumbnail.
     */
    public static LocationMessage obtain(double lat, double lng, String poi) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JsonPayload.put(json, "latitude", lat);
        JsonPayload.put(json, "longitude", lng);
        JsonPayload.put(json, "poi", poi);
        putCommonFields(json);
        return JsonPayload.bytes(json);
    }

    public static final Creator<LocationMessage> CREATOR = JsonPayload.creator(LocationMessage::new, LocationMessage[]::new);
}
