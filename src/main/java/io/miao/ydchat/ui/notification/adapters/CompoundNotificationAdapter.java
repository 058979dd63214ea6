/*
 * RecyclerView adapter that turns a list of CompoundNotification items into rows. The item's
 * action code serves as the view type, so onCreateViewHolder picks a holder class per action, and
 * onBindViewHolder then hands the item to that holder's setData. The list is kept by reference
 * rather than copied, so changes the owner makes to it show up once the adapter is notified.
 */
package io.miao.ydchat.ui.notification.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;

import java.util.List;

public class CompoundNotificationAdapter extends RecyclerView.Adapter<CompoundNotificationHolder> {

    private static final int ITEM_CIRCLE_PRAISE = 17;
    private static final int ITEM_CIRCLE_COMMENT = 18;
    private static final int ITEM_SYSTEM_MESSAGE = 0;

    private final Object host;
    private final List<CompoundNotification> notifications;

    public CompoundNotificationAdapter(Object host, List<CompoundNotification> data) {
        this.host = host;
        this.notifications = data;
    }

    @Override
    public CompoundNotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Actions 2 and 10 share CommentHolder. Any other action gets the unsupported layout,
        // whose setData does nothing.
        switch (viewType) {
            // 系统通知
            case CompoundNotification.ACTION_SYSTEM_NOTIFICATION:
                return SystemMessageHolder.create(host, parent);
            // 朋友圈点赞
            case CompoundNotification.ACTION_PRAISE:
                return PraiseHolder.create(host, parent);
            // 朋友圈评论
            case CompoundNotification.ACTION_COMMENT:
                return CommentHolder.create(host, parent);
            // 微信解锁
            case 10:
                return CommentHolder.create(host, parent);

            default:
                View itemView = inflater.inflate(R.layout.item_compound_notification_unspported,
                        parent, false);
                return new CompoundNotificationHolder(itemView, host);
        }
    }

    @Override
    public void onBindViewHolder(CompoundNotificationHolder holder, int position) {
        try {
            // A failure while binding one row is printed and swallowed, so that row keeps whatever
            // it showed before instead of crashing the list.
            holder.setData(notifications.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's action code; for example, a comment item (action 2) maps to view type
        // 2 and so to CommentHolder.
        return notifications.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
