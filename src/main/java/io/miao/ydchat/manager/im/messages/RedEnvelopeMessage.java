/*
 * A RongIM message content for red envelopes, counted, persisted and registered under
 * QP:RedEnvelopeMessage. It carries the bonusId that identifies the envelope, a title, the
 * sender's id, nickname and avatar, and an optional receiver. obtain fills it from an
 * EnvelopeBundle when sending. The byte constructor and encode share seven keys, and writeToParcel
 * and CREATOR share one field order.
 */
package io.miao.ydchat.manager.im.messages;

import android.os.Parcel;

import io.miao.ydchat.manager.im.utils.MessageAssembler;
import io.miao.ydchat.manager.im.utils.MessageUnPacker;
import io.miao.ydchat.ui.im.bean.EnvelopeBundle;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 红包消息
 */
@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "QP:RedEnvelopeMessage")
public class RedEnvelopeMessage extends MessageContent {
    public String bonusId;
    public String title;
    public String senderUserId;
    public String senderNickname;
    public String senderAvatar;

    /**
     * Receiver fields. isExclusive looks only at receiveUserId, while the provider uses
     * receiveNickname only for display.
     */
    public String receiveUserId;
    public String receiveNickname;

    public RedEnvelopeMessage() {

    }

    public static RedEnvelopeMessage obtain(EnvelopeBundle redEnvelope) {
        RedEnvelopeMessage redEnvelopeMessage = new RedEnvelopeMessage();
        redEnvelopeMessage.bonusId = redEnvelope.bonusId;
        redEnvelopeMessage.title = redEnvelope.title;
        redEnvelopeMessage.senderUserId = redEnvelope.senderUserId;
        redEnvelopeMessage.senderNickname = redEnvelope.senderNickname;
        redEnvelopeMessage.senderAvatar = redEnvelope.senderAvatar;
        // Receiver fields come from the bundle's getIOSReceiveUserId and getIOSReceiveNickname
        // rather than from plain fields, so whatever those getters return is what gets sent.
        redEnvelopeMessage.receiveUserId = redEnvelope.getIOSReceiveUserId();
        redEnvelopeMessage.receiveNickname = redEnvelope.getIOSReceiveNickname();
        return redEnvelopeMessage;
    }

    public RedEnvelopeMessage(byte[] data) {
        MessageUnPacker unPacker = new MessageUnPacker(this, data);
        // Keys must stay identical to those in encode, or a sent field would decode as missing.
        bonusId = unPacker.optString("bonusId");
        title = unPacker.optString("title");
        senderUserId = unPacker.optString("senderUserId");
        senderNickname = unPacker.optString("senderNickname");
        senderAvatar = unPacker.optString("senderAvatar");
        receiveUserId = unPacker.optString("receiveUserId");
        receiveNickname = unPacker.optString("receiveNickname");
    }

    @Override
    public byte[] encode() {
        MessageAssembler assembler = MessageAssembler.construct(this)
                .put("bonusId", bonusId)
                .put("title", title)
                .put("senderUserId", senderUserId)
                .put("senderNickname", senderNickname)
                .put("senderAvatar", senderAvatar)
                .put("receiveUserId", receiveUserId)
                .put("receiveNickname", receiveNickname);
        return assembler.getBytes();
    }

    public boolean isExclusive() {
        // True only when receiveUserId is non-null and not blank. For example, 123 gives true,
        // while null, an empty string or spaces give false.
        return receiveUserId != null && !receiveUserId.trim().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings, written in the order createFromParcel reads them. A new field must go at
        // the same position in both.
        dest.writeString(this.bonusId);
        dest.writeString(this.title);
        dest.writeString(this.senderUserId);
        dest.writeString(this.senderNickname);
        dest.writeString(this.senderAvatar);
        dest.writeString(this.receiveUserId);
        dest.writeString(this.receiveNickname);
    }

    public static final Creator<RedEnvelopeMessage> CREATOR = new Creator<RedEnvelopeMessage>() {
        @Override
        public RedEnvelopeMessage createFromParcel(Parcel source) {
            RedEnvelopeMessage redEnvelopeMessage = new RedEnvelopeMessage();
            redEnvelopeMessage.bonusId = source.readString();
            redEnvelopeMessage.title = source.readString();
            redEnvelopeMessage.senderUserId = source.readString();
            redEnvelopeMessage.senderNickname = source.readString();
            redEnvelopeMessage.senderAvatar = source.readString();
            redEnvelopeMessage.receiveUserId = source.readString();
            redEnvelopeMessage.receiveNickname = source.readString();
            return redEnvelopeMessage;
        }

        @Override
        public RedEnvelopeMessage[] newArray(int size) {
            return new RedEnvelopeMessage[size];
        }
    };
}
