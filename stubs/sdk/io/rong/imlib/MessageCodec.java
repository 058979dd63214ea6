/* Stand-in for the Rong Cloud IM SDK (not served here): registry of message types by object name. */
package io.rong.imlib;

import android.util.Log;

import io.rong.imlib.model.MessageContent;
import io.rong.message.UnknownMessage;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps object names (MessageTag.value) to content classes and rebuilds contents from bytes through
 * their byte[] constructor. Unregistered or undecodable payloads become UnknownMessage.
 */
public final class MessageCodec {
    private static final String TAG = "MessageCodec";
    private static final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();

    private MessageCodec() {
    }

    /** Registers a type; the class must carry MessageTag and have a public byte[] constructor. */
    public static void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no public byte[] constructor");
        }
        types.put(tag.value(), type);
    }

    /** Object name of a content, from its MessageTag; null when the class has none. */
    public static String objectNameOf(MessageContent content) {
        if (content == null) return null;
        if (content instanceof UnknownMessage) return ((UnknownMessage) content).getObjectName();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Storage flag of a content (MessageTag.flag); unknown contents are stored and counted. */
    public static int flagOf(MessageContent content) {
        if (content == null) return MessageTag.NONE;
        if (content instanceof UnknownMessage) return MessageTag.ISPERSISTED | MessageTag.ISCOUNTED;
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    public static boolean isPersisted(MessageContent content) {
        return (flagOf(content) & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0;
    }

    public static boolean isCounted(MessageContent content) {
        return (flagOf(content) & MessageTag.ISCOUNTED) != 0;
    }

    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = objectName == null ? null : types.get(objectName);
        if (type != null && data != null) {
            try {
                Constructor<? extends MessageContent> ctor = type.getConstructor(byte[].class);
                return ctor.newInstance((Object) data);
            } catch (Exception e) {
                Log.w(TAG, "cannot decode " + objectName, e);
            }
        }
        return new UnknownMessage(objectName, data);
    }

    /** Encoded bytes of a content; never null. */
    public static byte[] encode(MessageContent content) {
        if (content == null) return new byte[0];
        byte[] data = content.encode();
        return data == null ? new byte[0] : data;
    }
}
