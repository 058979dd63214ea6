/*
 * Holds one comment or reply on a feed post. It is either filled through its public fields or
 * built locally by construct for a comment the current user just wrote. hasReplyUser decides
 * whether the holder renders the "回复@name" form. getAvatarURL turns the raw avatar into a loadable
 * URL once and caches it.
 */
package io.miao.ydchat.ui.home.home2.beans;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.QImageLoader;

import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.TimeUtils;

public class Comment {
    public String momentId;
    public String commentId;
    public String content;
    public String userId;
    public String avatar;
    public String nickname;
    public String createTime;
    public String replyUserId; // Empty if not has
    public String replyUserNickname;
    public String replyCommentId;
    /**
     * Cache for getAvatarURL; once it is set, later changes to avatar are not reflected.
     */
    private String avatarURL;

    public boolean hasReplyUser() {
        return !TextHelper.isEmptyAfterTrim(replyUserId);
    }

    public String getAvatarURL() {
        if (avatarURL == null) {
            // A null avatar caches an empty string, so the conversion is not attempted again.
            if (avatar == null) {
                avatarURL = "";
            } else {
                avatarURL = QImageLoader.getAvatarUrl(avatar);
            }
        }

        return avatarURL;
    }

    public static Comment construct(String momentId, String commentId, String content, String replyUserId, String replyUserNickname) {
        Comment instance = new Comment();
        instance.momentId = momentId;
        instance.commentId = commentId;
        instance.content = content;
        instance.replyUserId = replyUserId;
        instance.replyUserNickname = replyUserNickname;

        // Author fields come from the logged-in user; a null user here would throw a
        // NullPointerException, so a user must be logged in.
        LoggedInUser currentUser = UserManager.get().getUser();
        instance.userId = currentUser.userId;
        instance.avatar = currentUser.avatar;
        instance.nickname = currentUser.nickname;
        // Stamps local time in year-month-day hour:minute:second form, so elapsed-time display
        // works like it does for parsed comments.
        instance.createTime = TimeUtils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");

        return instance;
    }

    public static Comment construct(String momentId, String commentId, String content) {
        // Plain comment, not a reply: both reply fields are passed as null.
        return construct(momentId, commentId, content, null, null);
    }
}
