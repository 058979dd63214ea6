package io.miao.ydchat.manager.im.utils;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.Conversation;

/**
 * Conversation URIs of the form rong://{package}/conversation/{type}?targetId=..&title=.., as
 * ConversationActivity and the IM kit's ConversationFragment read them.
 */
public final class Conversations {
    public static final String SCHEME = "rong";
    public static final String PATH = "conversation";
    public static final String PARAM_TARGET_ID = "targetId";
    public static final String PARAM_TITLE = "title";

    private Conversations() {
    }

    /**
     * The type named by the last path segment, e.g. "private" or "PRIVATE"; null when the name is
     * null or unknown.
     */
    public static Conversation.ConversationType getConversationTypeByName(String name) {
        if (name == null) return null;
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Builds the URI of a conversation; the title is left out when null.
     */
    public static Uri buildConversationUri(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(SCHEME)
                .authority(context.getPackageName())
                .appendPath(PATH)
                .appendPath(type.getName())
                .appendQueryParameter(PARAM_TARGET_ID, targetId);
        if (title != null) {
            builder.appendQueryParameter(PARAM_TITLE, title);
        }
        return builder.build();
    }
}
