/*
 * Rong IM message content registered under the tag "ktky:EventMessage", carrying an event type
 * string and a count. The byte constructor and encode move these two fields through the wire
 * format with MessageUnPacker and MessageAssembler. CREATOR and writeToParcel carry the same two
 * fields through an Android Parcel.
 */
package io.miao.ydchat.manager.im.messages.notify;

import android.os.Parcel;
import android.os.Parcelable;

import io.miao.ydchat.manager.im.utils.MessageAssembler;
import io.miao.ydchat.manager.im.utils.MessageUnPacker;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "ktky:EventMessage", flag = 16)
public class SystemMessage extends MessageContent {

    /**
     * Equals the prefix of the MessageTag value above.
     */
    public static final String systemPushLike = "ktky";



    public static final String liked = "liked";// 被点赞消息
    public static final String checked = "checked";// 查看了你的信息消息
    public static final String commented = "commented";// 评论了你的照片消息
    public static final String unlocked = "unlocked";// 解锁了消息
    public static final String supported = "supported";// 领取钻石奖励消息
    public static final String system = "system";// 系统消息


    /**
     * Expected to hold one of the string constants above.
     */
    public String eventType;
    public int count;

    public SystemMessage() {
    }

    /**
     * Decoding constructor used for received bytes. When the payload has no "count" key, count
     * becomes 1, so a bare event still counts as one.
     */
    public SystemMessage(byte[] data) {
        MessageUnPacker unPacker = new MessageUnPacker(this, data);
        eventType = unPacker.optString("eventType");
        count = unPacker.optInt("count", 1);
    }

    @Override
    public byte[] encode() {
        // The keys written here must match the keys read in the byte constructor, or a round trip
        // loses the field.
        return MessageAssembler.construct(this)
                .put("eventType", eventType)
                .put("count", count)
                .getBytes();
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel in) {
            // Reads must follow the order writeToParcel writes (string, then int). Changing one
            // side without the other mixes up the fields.
            SystemMessage message = new SystemMessage();
            message.eventType = in.readString();
            message.count = in.readInt();
            return message;
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeInt(count);
    }
}
