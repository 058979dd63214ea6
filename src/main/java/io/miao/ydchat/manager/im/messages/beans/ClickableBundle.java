/*
 * Plain data holder for a clickable system notice. The int type field holds one of the TYPE_
 * constants, and the public fields are grouped by the kind of notice they describe. getUsers
 * creates the user list on first use, and getEnvelopeName turns bonusType into a display label for
 * a red envelope.
 */
package io.miao.ydchat.manager.im.messages.beans;

import io.miao.ydchat.bean.user.BaseUser;

import java.util.ArrayList;
import java.util.List;

public class ClickableBundle {
    public static final int TYPE_CHARGE = 1; // 购买钻石
    public static final int TYPE_BIG_ENVELOPE = 2; // 大红包被拆啦
    public static final int TYPE_RELATIONSHIP = 3;

    public static final int TYPE_CLUB_INVITED_IN = 4; // 邀请了u加入了本部落
    public static final int TYPE_CLUB_GRANTED_IN = 5; // 管理员通过了u的入群申请
    public static final int TYPE_CLUB_SET_SECRETARY = 6; // 任命u为本俱乐部的管理员
    public static final int TYPE_CLUB_DAILY_TASK_RETURNED = 7; // u返还了多少颗钻石
    public static final int TYPE_CLUB_ENVELOPE_PICKED_RECORD = 8; // 抢了一个红包
    public static final int TYPE_USER_RANKING = 9; // u在前日礼物排行榜中排名

    public static final int TYPE_CLUB_TASK_PRAISED = 10; // 奖励u部落币值
    public static final int TYPE_NEW_PARTY_CREATED = 13; // 组局成功


    /**
     * Holds one of the TYPE_ constants; the field groups below are labelled by the notice kind
     * that uses them.
     */
    public int type;

    // relation part
    public String userId;
    public String nickname;

    /**
     * 性格匹配的结果展示
     */
    public String integral;

    /**
     * 充值
     */
    public String price;

    /**
     * 红包
     */
    public String bonusId;
    public String receiveUserId;
    public String receiveNickname;
    public int bonusType;
    public String senderNickname;
    public String senderUserId;

    /**
     * 邀请了u加入了本部落
     */
    public String newMemberUserId;
    public String newMemberUserNickname;

    /**
     * 管理员通过了u的入群申请
     */
    public String clubName;
    public String clubId;
    public int isGetComplete; // 是否是正式会员

    /**
     * 返还了多少颗钻石
     */
    public String masterNickname;
    public String masterUserId;

    /**
     * 在前日礼物排行榜中排名
     */
    public int rankType;
    public int fromUserClubRole;
    public String fromUserId;
    public String fromUserNickname;

    public String activityId;
    public String studentNickname;
    public String studentUserId;
    public String subject;
    public String supportNickname;
    public String supportUserId;


    /**
     * 添加了完整的u信息
     */
    public List<BaseUser> users;

    /**
     * Never returns null: on the first call it stores an empty ArrayList in users, so callers can
     * add to the returned list and later calls see the same list.
     */
    public List<BaseUser> getUsers() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    /**
     * Only bonusType 2, 3, 4 and 5 have their own labels. Every other value falls to the generic
     * name, including 0, which is the int default when bonusType was never set. For example,
     * bonusType 1 returns "红包".
     */
    public String getEnvelopeName() {
        switch (bonusType) {
            case 3:
                return "冒险游戏红包";
            case 2:
                return "性格匹配测试红包";
            case 4:
                return "专属红包";
            case 5:
                return "你画我猜红包";
            default:
                return "红包";
        }
    }
}
