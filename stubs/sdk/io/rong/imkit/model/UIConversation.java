/* Stand-in for the Rong Cloud IM SDK (not served here): a conversation as the conversation list shows it. */
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Title and icon come from the conversation itself, else from the cached user (private) or group
 * info, else the target id. The content is the provider's summary of the latest message (group
 * summaries are prefixed with the sender's name), or the draft.
 */
public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private boolean top;
    private int unreadMessageCount;
    private long time;
    private Conversation.ConversationNotificationStatus notificationStatus;
    private boolean mentionedFlag;
    private Spannable content;
    private MessageContent messageContent;
    private String senderId;
    private boolean gatherState;

    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.top = conversation.isTop();
        ui.unreadMessageCount = conversation.getUnreadMessageCount();
        ui.time = conversation.getOperationTime();
        ui.notificationStatus = conversation.getNotificationStatus();
        ui.mentionedFlag = conversation.getMentionedCount() > 0;
        ui.messageContent = conversation.getLatestMessage();
        ui.senderId = conversation.getSenderUserId();
        ui.gatherState = gatherState;

        String name = null;
        Uri portrait = null;
        if (ui.conversationType == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(ui.targetId);
            if (group != null) {
                name = group.getName();
                portrait = group.getPortraitUri();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(ui.targetId);
            if (user != null) {
                name = user.getName();
                portrait = user.getPortraitUri();
            }
        }
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) name = conversation.getConversationTitle();
        if (!TextUtils.isEmpty(conversation.getPortraitUrl())) portrait = Uri.parse(conversation.getPortraitUrl());
        ui.title = TextUtils.isEmpty(name) ? ui.targetId : name;
        ui.iconUrl = portrait;
        ui.content = summary(context, conversation);
        return ui;
    }

    private static Spannable summary(Context context, Conversation conversation) {
        if (!TextUtils.isEmpty(conversation.getDraft())) {
            return new SpannableString("[草稿] " + conversation.getDraft());
        }
        MessageContent latest = conversation.getLatestMessage();
        if (latest == null) return new SpannableString("");
        IContainerItemProvider.MessageProvider<MessageContent> provider =
                RongContext.getInstance().getMessageTemplate(latest.getClass());
        Spannable text = provider.getContentSummary(context, latest);
        if (text == null) text = new SpannableString("");
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(latest.getClass());
        boolean withName = tag == null || tag.showSummaryWithName();
        if (withName && conversation.getConversationType() == Conversation.ConversationType.GROUP
                && !TextUtils.isEmpty(conversation.getSenderUserId())) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(conversation.getSenderUserId());
            String name = sender != null && !TextUtils.isEmpty(sender.getName()) ? sender.getName()
                    : conversation.getSenderUserName();
            if (!TextUtils.isEmpty(name)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(name).append(": ").append(text);
                return new SpannableString(builder);
            }
        }
        return text;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnReadMessageCount() {
        return unreadMessageCount;
    }

    public long getUIConversationTime() {
        return time;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public boolean getMentionedFlag() {
        return mentionedFlag;
    }

    public Spannable getConversationContent() {
        return content;
    }
}
