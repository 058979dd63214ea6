/*
 * Row holder for praise notifications, using the same layout as comment rows. setData fills in the
 * avatar and name and keeps the item. The avatar listener set up in onCreate opens that sender's
 * profile through the fast-click guard, and it does nothing until an item has been bound.
 */
package io.miao.ydchat.ui.notification.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;

public class PraiseHolder extends CompoundNotificationHolder {

    private CompoundNotification notification;

    public static PraiseHolder create(Object host, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_friend_circle_notification, parent, false);
        return new PraiseHolder(itemView, host);
    }

    public PraiseHolder(View view, Object host) {
        super(view, host);
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.ivAvatar).setOnClickListener(v -> FastClickDetector.detect(() -> {
            if (notification == null) return;
            PageGuider.userDetails(v.getContext(), notification.fromUserId);
        }));
        // The row itself gets an empty listener, so tapping it leads nowhere.
        itemView.setOnClickListener(v -> {
        });
    }

    @Override
    public void setData(CompoundNotification data) {
        image(R.id.ivAvatar, QImageLoader.getAvatarUrl(data.fromUserAvatar));
        text(R.id.tvName, data.fromUserNickname);
        this.notification = data;
    }
}
