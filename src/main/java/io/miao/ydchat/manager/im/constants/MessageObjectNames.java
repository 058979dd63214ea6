/*
 * String constants giving each custom message kind its object name, one per kind.
 */
package io.miao.ydchat.manager.im.constants;

public class MessageObjectNames {
    public final static String RED_ENVELOPE = "QP:RedEnvelopeMessage";
    public final static String CHAT_SYSTEM_MESSAGE = "QP:ChatSystemMessage";
    public final static String COMMON_SYSTEM_MESSAGE = "ktky:EventMessage";
    public final static String EMOTION_MESSAGE = "QP:EmojiMessage";

}
