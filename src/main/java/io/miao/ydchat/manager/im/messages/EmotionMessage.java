/*
 * A RongIM message content for emotion messages, counted, persisted and registered under
 * QP:EmojiMessage. obtain copies an Emotion's id, url and type id into a new message for sending.
 * The byte constructor and encode share the keys emojiId, url and emojiTypeId. writeToParcel and
 * CREATOR share the order: string, string, int.
 */
package io.miao.ydchat.manager.im.messages;

import android.os.Parcel;

import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.manager.im.utils.MessageAssembler;
import io.miao.ydchat.manager.im.utils.MessageUnPacker;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 表情消息
 */
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "QP:EmojiMessage")
public class EmotionMessage extends MessageContent {
    public String emojiId;
    public String url;
    public int emojiTypeId;

    public EmotionMessage() {
    }

    /**
     * Builds an outgoing message from a picked Emotion. The Emotion must be non-null, since its
     * fields are read directly.
     */
    public static EmotionMessage obtain(Emotion emotion) {
        EmotionMessage message = new EmotionMessage();
        message.emojiId = emotion.emojiId;
        message.url = emotion.url;
        message.emojiTypeId = emotion.emojiTypeId;
        return message;
    }

    public EmotionMessage(byte[] data) {
        MessageUnPacker unPacker = new MessageUnPacker(this, data);
        emojiId = unPacker.optString("emojiId");
        url = unPacker.optString("url");
        // A payload without emojiTypeId decodes to 0. Missing string keys get whatever optString
        // returns by default.
        emojiTypeId = unPacker.optInt("emojiTypeId", 0);
    }

    @Override
    public byte[] encode() {
        MessageAssembler assembler =  MessageAssembler.construct(this)
                .put("emojiId", emojiId)
                .put("url", url)
                .put("emojiTypeId", emojiTypeId);
        return assembler.getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel exactly, or the fields shift into each other.
        dest.writeString(this.emojiId);
        dest.writeString(this.url);
        dest.writeInt(emojiTypeId);
    }

    public static final Creator<EmotionMessage> CREATOR = new Creator<EmotionMessage>() {
        @Override
        public EmotionMessage createFromParcel(Parcel source) {
            EmotionMessage message = new EmotionMessage();
            message.emojiId = source.readString();
            message.url = source.readString();
            message.emojiTypeId = source.readInt();
            return message;
        }

        @Override
        public EmotionMessage[] newArray(int size) {
            return new EmotionMessage[size];
        }
    };
}
