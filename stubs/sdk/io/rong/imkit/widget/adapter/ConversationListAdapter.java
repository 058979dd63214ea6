/* Stand-in for the Rong Cloud IM SDK (not served here): adapter of ConversationListFragment. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows from R.layout.rc_item_conversation: portrait, title, time, summary and unread badge
 * (pinned rows get a light grey background).
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> data = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UIConversation> conversations) {
        data.clear();
        if (conversations != null) data.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row is filled directly from the fixed item layout in this stub, unlike the Rong IMKit
     * adapter, which renders rows through a provider chosen by conversation type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, parent, false);
        UIConversation c = getItem(position);
        ((AsyncImageView) view.findViewById(R.id.rc_conversation_portrait)).setAvatar(c.getIconUrl());
        ((TextView) view.findViewById(R.id.rc_conversation_title)).setText(c.getUIConversationTitle());
        ((TextView) view.findViewById(R.id.rc_conversation_content)).setText(c.getConversationContent());
        ((TextView) view.findViewById(R.id.rc_conversation_time)).setText(
                c.getUIConversationTime() > 0 ? MessageListAdapter.formatTime(c.getUIConversationTime()) : "");
        TextView unread = view.findViewById(R.id.rc_unread_message_count);
        int count = c.getUnReadMessageCount();
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setAlpha(c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 0.5f : 1f);
        view.setBackgroundColor(c.isTop() ? 0xFFF3F3F3 : 0xFFFFFFFF);
        return view;
    }
}
