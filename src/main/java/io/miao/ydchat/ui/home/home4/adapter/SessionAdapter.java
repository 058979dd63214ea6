/*
 * Renders chat conversations as swipeable rows and forwards three user actions to callbacks the
 * host registers: set-top, delete and open. Click listeners are attached once per holder in
 * onCreateViewHolder and resolve the row's current position at tap time. onBindViewHolder only
 * fills text, colors, backgrounds and visibility from each item's uiConversation. Menu actions
 * close the swipe menu first and fire their callback after a short delay, while opening a
 * conversation goes through FastClickDetector. The list is held by reference, and setData swaps it
 * without any notify call, so the caller must refresh the adapter itself.
 */
package io.miao.ydchat.ui.home.home4.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.ui.home.home4.beans.QUIConversation;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.tools.RelativeDateFormat;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.Holder> {
    private SetTopCallback setTopCallback;
    private DeleteCallback deleteCallback;
    private ConversationClickCallback conversationClickCallback;
    /**
     * Starts empty so getItemCount is 0 before setData is called.
     */
    private List<QUIConversation> data = new ArrayList<>();

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Holder holder = new Holder(inflater.inflate(R.layout.item_session, parent, false));
        holder.findViewById(R.id.tvSetTop).setOnClickListener(v -> {
            // The position is read on click rather than captured at creation, because a holder is
            // reused for different rows. NO_POSITION (-1), seen during layout changes, is ignored.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            // Looking up the conversation before the delay means the callback gets the tapped row
            // even if the list shifts within those 150 ms.
            Conversation conversation = data.get(position).conversation;
            ((SwipeHorizontalMenuLayout) holder.itemView).smoothCloseMenu();
            // The callback runs 150 ms after the menu starts closing, and the conversation is
            // read at tap time.
            UIHandler.get().postDelayed(() -> {
                // The null check runs when the delayed task fires, so it uses whichever callback
                // is set at that moment.
                if (setTopCallback != null) {
                    setTopCallback.onSetTop(conversation);
                }
            }, 150);
        });
        holder.findViewById(R.id.tvDelete).setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            Conversation conversation = data.get(position).conversation;
            ((SwipeHorizontalMenuLayout) holder.itemView).smoothCloseMenu();
            // Same deferral as set-top; the conversation is read at tap time and passed on after
            // the 150 ms delay.
            UIHandler.get().postDelayed(() -> {
                if (deleteCallback != null) {
                    deleteCallback.onDelete(conversation);
                }
            }, 150);
        });

        // Tapping the row itself opens the conversation; with no callback registered the tap does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (conversationClickCallback == null) {
                return;
            }
            // FastClickDetector wraps the action, and the position is validated inside the
            // runnable, right before the lookup.
            FastClickDetector.detect(() -> {
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                Conversation conversation = data.get(holder.getAdapterPosition()).conversation;
                conversationClickCallback.onConversationClick(conversation);
            });
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UIConversation c = data.get(position).uiConversation;
        // Target id "1000" gets a distinct name color and size 17, while all others get white at
        // 15. Both branches set color and size, so recycled rows never keep the special style.
        if (c.getConversationTargetId().equals("1000")) {
            holder.textColor(R.id.tvName, Color.parseColor("#FFFAD783"));
            holder.textSize(R.id.tvName, 17);
        } else {
            holder.textColor(R.id.tvName, Color.parseColor("#FFFFFFFF"));
            holder.textSize(R.id.tvName, 15);
        }
        // 设置置顶背景
        holder.itemView.setBackgroundColor(c.isTop() ? 0x0E000000 : Color.TRANSPARENT);
        QImageLoader.load(holder.findViewById(R.id.ivAvatar), c.getIconUrl());
        holder.text(R.id.tvName, c.getUIConversationTitle());
        holder.text(R.id.tvSetTop, c.isTop() ? "取消置顶" : "置顶聊天");
        holder.text(R.id.tvTime, RelativeDateFormat.format(c.getUIConversationTime()));
        holder.setVisibility(R.id.tvGroupMark, c.getConversationType() == Conversation.ConversationType.GROUP ? View.VISIBLE : View.GONE);
        // Mute state affects only the unread badge background chosen at the end of this method.
        boolean isMute = c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        // The content is HTML-escaped before it goes into the markup, so its own < or & characters
        // show as text. Only the [有人@我] prefix is colored.
        if (c.getMentionedFlag()) {
            holder.text(R.id.tvDigest,
                    Html.fromHtml(String.format("<font color='#ee7777'>[有人@我]</font> %s", Html.escapeHtml(c.getConversationContent()))));
        } else {
            holder.text(R.id.tvDigest, c.getConversationContent());
        }
        int unreadCount = c.getUnReadMessageCount();
        // The count is set even when it is zero; the next line then hides the badge.
        holder.text(R.id.tvMessageCount, unreadCount + "");
        holder.setVisibility(R.id.tvMessageCount, unreadCount > 0 ? View.VISIBLE : View.GONE);
        holder.background(R.id.tvMessageCount, isMute ? R.drawable.bg_message_count_do_not_disturb : R.drawable.bg_message_count);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setSetTopCallback(SetTopCallback callback) {
        this.setTopCallback = callback;
    }

    public void setDeleteCallback(DeleteCallback callback) {
        this.deleteCallback = callback;
    }

    public void setConversationClickCallback(ConversationClickCallback callback) {
        this.conversationClickCallback = callback;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and issues no notify.
     */
    public void setData(List<QUIConversation> data) {
        this.data = data;
    }

    /**
     * Returns the live list, so changes made through it affect what the adapter shows.
     */
    public List<QUIConversation> getData() {
        return data;
    }

    /**
     * The callbacks receive the Conversation rather than a position, so the handler is unaffected
     * by list shifts during the delay.
     */
    public interface SetTopCallback {
        void onSetTop(Conversation conversation);
    }

    public interface DeleteCallback {
        void onDelete(Conversation conversation);
    }

    public interface ConversationClickCallback {
        void onConversationClick(Conversation conversation);
    }

    /**
     * Adds nothing to the library ViewHolder, whose text, color, visibility and lookup helpers the
     * bind code uses.
     */
    static class Holder extends ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
