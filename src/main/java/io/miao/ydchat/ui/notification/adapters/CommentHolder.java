/*
 * Row holder for comment notifications and action-10 notifications, both inflated from the
 * friend-circle notification layout. onCreate, run once from the base constructor, wires click
 * listeners that read the notification field. setData later fills the row and stores the bound
 * item in that field, so the null checks ignore clicks made before any item is bound. A row click
 * opens feed details for comments and the sender's profile otherwise, while an avatar click opens
 * the profile.
 */
package io.miao.ydchat.ui.notification.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.home.home2.FeedDetailsActivity;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;

public class CommentHolder extends CompoundNotificationHolder {

    private CompoundNotification notification;

    public static CommentHolder create(Object host, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_friend_circle_notification, parent, false);
        return new CommentHolder(itemView, host);
    }

    public CommentHolder(View view, Object host) {
        super(view, host);
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.ivAvatar).setOnClickListener(v -> FastClickDetector.detect(() -> {
            if (notification == null) return;
            PageGuider.userDetails(v.getContext(), notification.fromUserId);
        }));
        itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
            if (notification == null) return;
            if (notification.action == CompoundNotification.ACTION_COMMENT) {
                if (notification.content == null) return;
                FeedDetailsActivity.start(v.getContext(), notification.content);
            } else {
                PageGuider.userDetails(v.getContext(), notification.fromUserId);
            }
        }));
    }

    @Override
    public void setData(CompoundNotification data) {
        image(R.id.ivAvatar, QImageLoader.getAvatarUrl(data.fromUserAvatar));
        text(R.id.tvName, data.fromUserNickname);
        // Stored after the avatar and name are set; the listeners created in onCreate read this
        // field at click time, so a recycled row acts on the item it last showed.
        this.notification = data;
        if (data.action == CompoundNotification.ACTION_COMMENT) {
            text(R.id.tvContent, "评论了你的动态,去看看");
        } else if (data.action == 10) {
            text(R.id.tvContent, "解锁了你的微信,去看看");
        }
        text(R.id.tvTime, data.createTime);
    }
}
