/* Stand-in for the Rong Cloud IM SDK (not served here): payload of a type this client has not registered. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Keeps the original object name and bytes, so the message can still be stored and shown as
 * "not supported".
 */
@MessageTag(value = "RC:UnknownMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class UnknownMessage extends MessageContent {
    private final String objectName;
    private final byte[] data;

    public UnknownMessage(byte[] data) {
        this(null, data);
    }

    public UnknownMessage(String objectName, byte[] data) {
        this.objectName = objectName;
        this.data = data == null ? new byte[0] : data;
    }

    public String getObjectName() {
        return objectName;
    }

    @Override
    public byte[] encode() {
        return data.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectName);
        dest.writeByteArray(data);
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel source) {
            return new UnknownMessage(source.readString(), source.createByteArray());
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };
}
