/*
 * Model of one notification, filled by Gson from the notification list response. The action field
 * decides how a row is drawn through getItemViewType, while the type constants group notifications
 * for the page title. status encodes processing: 1 and 2 read as processed and 3 as legacy data.
 */
package io.miao.ydchat.ui.notification.beans;

public class CompoundNotification {

    public static final int ACTION_SYSTEM_NOTIFICATION = 0;
    public static final int ACTION_PRAISE = 1;
    public static final int ACTION_COMMENT = 2;
    public static final int ACTION_SUBSCRIBE = 3;
    public static final int ACTION_FRIEND_APPLY = 4;
    public static final int ACTION_PARTY_INVITE = 5;
    public static final int ACTION_CLUB_USER_APPLY = 6;
    public static final int ACTION_CLUB_INVITED_BY_ADMIN = 7;
    public static final int ACTION_CLUB_KICKED_CAUSE_TASK = 8;
    public static final int ACTION_CLUB_KICKED_OUT = 9;

    public static final int TYPE_ALL = -1;
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_FRIEND_CIRCLE = 1;
    public static final int TYPE_PHOTO_ALBUM = 2;
    public static final int TYPE_JOURNEY = 3;
    public static final int TYPE_FRIEND_REQUEST = 4;
    public static final int TYPE_CLUB = 5;
    public static final int TYPE_SPY_GAME = 6;

    public int type;
    private Object contentObj;

    /**
     * 通知标识
     */
    public String id;
    public String content;

    public String createTime;
    /**
     * 该通知推送的目标用户
     */
    public String userId;
    /**
     * 该通知推送的发起用户id
     */
    public String fromUserId;
    /**
     * 该通知推送的发起用户头像
     */
    public String fromUserAvatar;
    /**
     * 该通知推送的发起用户昵称
     */
    public String fromUserNickname;
    /**
     * 处理状态,1、2-已处理,3-旧版数据
     */
    public int status;

    /**
     * Action code, compared against the ACTION_ constants and also used directly as the adapter
     * view type.
     */
    public int action;

    /**
     * 该通知的处理结果提示
     */
    public String processTips;
    /**
     * 该通知处理者id
     */
    public String processUserId;
    /**
     * 该通知处理者昵称
     */
    public String processUserNickname;
    /**
     * 该通知处理者头像
     */
    public String processAvatar;

    public boolean isProcessed() {
        return status == 1 || status == 2;
    }

    /**
     * Marks the item handled with status 1, so isProcessed becomes true and isLegacyData false,
     * and stores the tip text.
     */
    public void setProcessed(String tips) {
        this.status = 1;
        this.processTips = tips;
    }

    public int getItemViewType() {
        return action;
    }

    public boolean isLegacyData() {
        return status == 3;
    }

    /**
     * A specific title comes only from a one-element array. With {1} or {2} it returns the
     * interaction title. An empty or multi-element array, or an unlisted type such as TYPE_JOURNEY
     * or TYPE_ALL, gives the generic notification-center title. A null array throws.
     */
    public static String getTitle(int[] types) {
        if (types.length != 1) {
            return "通知中心";
        } else {
            switch (types[0]) {
                case TYPE_SYSTEM:
                    return "系统消息";
                case TYPE_FRIEND_CIRCLE:
                case TYPE_PHOTO_ALBUM:
                    return "互动通知";
                case TYPE_SPY_GAME:
                    return "游戏通知";
                case TYPE_FRIEND_REQUEST:
                    return "好友申请";
                case TYPE_CLUB:
                    return "社团通知";
                default:
                    return "通知中心";
            }
        }
    }

    public String getContent() {
        return content;
    }
}
