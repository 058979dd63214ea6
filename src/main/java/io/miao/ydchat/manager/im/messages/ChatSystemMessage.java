/*
 * A RongIM message content for system notices, counted and persisted, and registered under the tag
 * QP:ChatSystemMessage. It carries a msgType and a content string. The byte constructor and encode
 * share the keys msgType and content. writeToParcel and CREATOR share the order: int, then string.
 * ChatSystemMessageProvider renders it according to msgType.
 */
package io.miao.ydchat.manager.im.messages;

import android.os.Parcel;

import io.miao.ydchat.manager.im.utils.MessageAssembler;
import io.miao.ydchat.manager.im.utils.MessageUnPacker;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 系统信息
 */
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "QP:ChatSystemMessage")
public class ChatSystemMessage extends MessageContent {

    /**
     * 文字消息
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 可点击消息
     */
    public static final int TYPE_CLICKABLE = 3;

    public int msgType;
    public String content;

    public Object extra;

    public ChatSystemMessage(){}

    public ChatSystemMessage(byte[] data) {
        MessageUnPacker unPacker = new MessageUnPacker(this, data);
        // A payload without msgType falls back to TYPE_TEXT, so it renders as plain text.
        msgType = unPacker.optInt("msgType", TYPE_TEXT);
        content = unPacker.optString("content");
    }

    @Override
    public byte[] encode() {
        MessageAssembler assembler = MessageAssembler.construct(this)
                .put("msgType", msgType)
                .put("content", content);
        return assembler.getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel; reading the string before the int would misread
        // both fields.
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
    }

    public static final Creator<ChatSystemMessage> CREATOR = new Creator<ChatSystemMessage>() {
        @Override
        public ChatSystemMessage createFromParcel(Parcel source) {
            ChatSystemMessage message = new ChatSystemMessage();
            message.msgType = source.readInt();
            message.content = source.readString();
            return message;
        }

        @Override
        public ChatSystemMessage[] newArray(int size) {
            return new ChatSystemMessage[size];
        }
    };
}
