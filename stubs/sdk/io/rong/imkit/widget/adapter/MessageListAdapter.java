/* Stand-in for the Rong Cloud IM SDK (not served here): adapter of the conversation screen's message list. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows come from R.layout.rc_item_message. bindView places the row left, right or centred by
 * direction and ProviderTag, fills portrait and name, lets the message's provider render the
 * content, and shows sending progress / failure (tap the warning to send again). The time line is
 * shown above the first message and whenever three minutes passed since the previous one, unless
 * timeGone is set.
 */
public class MessageListAdapter extends BaseAdapter {
    private static final long TIME_GAP = 3 * 60 * 1000L;

    /** When true, bindView never shows the time line. */
    protected boolean timeGone;

    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.mContext = context;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data
    ///////////////////////////////////////////////////////////////////////////

    public void add(UIMessage message) {
        mList.add(message);
    }

    public void add(UIMessage message, int index) {
        mList.add(index, message);
    }

    public void addCollection(Collection<UIMessage> messages) {
        mList.addAll(messages);
    }

    public void addCollection(int index, Collection<UIMessage> messages) {
        mList.addAll(index, messages);
    }

    /** Position of the message with this local id, or -1. */
    public int findPosition(int messageId) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).getMessageId() == messageId) return i;
        }
        return -1;
    }

    /** Position of the message with this server id, or -1. */
    public int findPosition(String uId) {
        if (uId == null) return -1;
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (uId.equals(mList.get(i).getUId())) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        UIMessage m = getItem(position);
        return m == null ? -1 : m.getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || view.getTag() == null) {
            view = newView(mContext, position, parent);
        }
        bindView(view, position, getItem(position));
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////

    protected View newView(Context context, int position, ViewGroup group) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_message, null);
        ViewHolder holder = new ViewHolder();
        holder.leftIconView = (AsyncImageView) findViewById(result, R.id.rc_left);
        holder.rightIconView = (AsyncImageView) findViewById(result, R.id.rc_right);
        holder.nameView = (TextView) findViewById(result, R.id.rc_title);
        holder.contentView = (ProviderContainerView) findViewById(result, R.id.rc_content);
        holder.layout = (ViewGroup) findViewById(result, R.id.rc_layout);
        holder.progressBar = (ProgressBar) findViewById(result, R.id.rc_progress);
        holder.warning = (ImageView) findViewById(result, R.id.rc_warning);
        holder.readReceipt = (TextView) findViewById(result, R.id.rc_read_receipt);
        holder.readReceiptRequest = (TextView) findViewById(result, R.id.rc_read_receipt_request);
        holder.readReceiptStatus = (TextView) findViewById(result, R.id.rc_read_receipt_status);
        holder.message_check = (CheckBox) findViewById(result, R.id.message_check);
        holder.checkboxLayout = (LinearLayout) findViewById(result, R.id.ll_message_check);
        holder.time = (TextView) findViewById(result, R.id.rc_time);
        holder.sentStatus = (TextView) findViewById(result, R.id.rc_sent_status);
        holder.layoutItem = (RelativeLayout) findViewById(result, R.id.rc_layout_item_message);
        result.setTag(holder);
        return result;
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    protected void bindView(View v, int position, UIMessage data) {
        Object tagObject = v.getTag();
        if (!(tagObject instanceof ViewHolder) || data == null) return;
        ViewHolder holder = (ViewHolder) tagObject;
        MessageContent content = data.getContent();
        Class<? extends MessageContent> type = content == null ? null : content.getClass();
        IContainerItemProvider.MessageProvider<MessageContent> provider = RongContext.getInstance().getMessageTemplate(type);
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(type);
        if (tag == null) {
            tag = UnknownMessageItemProvider.class.getAnnotation(ProviderTag.class);
        }

        if (tag.hide()) {
            holder.layoutItem.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            return;
        }
        holder.layoutItem.setVisibility(View.VISIBLE);

        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag.centerInHorizontal();

        // portrait
        UserInfo user = data.getUserInfo();
        if (user == null) {
            user = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
            if (user == null && content != null) user = content.getUserInfo();
            data.setUserInfo(user);
        }
        boolean portrait = tag.showPortrait() && !center;
        holder.leftIconView.setVisibility(portrait && !sent ? View.VISIBLE : View.GONE);
        holder.rightIconView.setVisibility(portrait && sent ? View.VISIBLE : View.GONE);
        if (portrait) {
            (sent ? holder.rightIconView : holder.leftIconView).setAvatar(user == null ? null : user.getPortraitUri());
        }

        // sender name: received messages of multi-user conversations
        Conversation.ConversationType conversationType = data.getConversationType();
        boolean multi = conversationType == Conversation.ConversationType.GROUP
                || conversationType == Conversation.ConversationType.CHATROOM
                || conversationType == Conversation.ConversationType.DISCUSSION;
        if (!sent && !center && multi) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(user != null && user.getName() != null ? user.getName() : data.getSenderUserId());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (holder.layout instanceof LinearLayout) {
            ((LinearLayout) holder.layout).setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        }

        // content
        View contentChild = holder.contentView.inflate(provider);
        if (content != null) provider.bindView(contentChild, position, content, data);
        holder.contentView.setOnClickListener(view -> {
            if (data.getContent() != null) provider.onItemClick(contentChild, position, data.getContent(), data);
        });
        holder.contentView.setOnLongClickListener(view -> {
            if (data.getContent() != null) provider.onItemLongClick(contentChild, position, data.getContent(), data);
            return true;
        });

        // sending state
        Message.SentStatus status = data.getSentStatus();
        holder.progressBar.setVisibility(sent && tag.showProgress() && status == Message.SentStatus.SENDING
                ? View.VISIBLE : View.GONE);
        boolean failed = sent && tag.showWarning() && status == Message.SentStatus.FAILED;
        holder.warning.setVisibility(failed ? View.VISIBLE : View.GONE);
        holder.warning.setOnClickListener(failed ? view -> resend(data) : null);
        // Sent status, all three read-receipt views and the multi-select checkbox row are always
        // hidden in this stub, unlike the Rong IMKit adapter, which shows read receipts for
        // eligible sent messages and shows the checkbox when multi-select mode is on.
        holder.sentStatus.setVisibility(View.GONE);
        holder.readReceipt.setVisibility(View.GONE);
        holder.readReceiptRequest.setVisibility(View.GONE);
        holder.readReceiptStatus.setVisibility(View.GONE);
        holder.checkboxLayout.setVisibility(View.GONE);
        holder.message_check.setChecked(data.isChecked());

        // time line
        long time = data.getSentTime();
        UIMessage previous = getItem(position - 1);
        boolean showTime = !timeGone && (previous == null || Math.abs(time - previous.getSentTime()) > TIME_GAP);
        holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) holder.time.setText(formatTime(time));
    }

    /** Sends a failed message again (it keeps its place in the list). */
    protected void resend(UIMessage data) {
        data.setSentStatus(Message.SentStatus.SENDING);
        notifyDataSetChanged();
        RongIM.getInstance().sendMessage(data.getMessage(), null, null, null);
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else with the year. */
    public static String formatTime(long time) {
        Date date = new Date(time);
        if (DateUtils.isToday(time)) return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Views of one row, kept in the row's tag. */
    protected class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public ProviderContainerView contentView;
        public ViewGroup layout;
        public ProgressBar progressBar;
        public ImageView warning;
        public TextView readReceipt;
        public TextView readReceiptRequest;
        public TextView readReceiptStatus;
        public CheckBox message_check;
        public LinearLayout checkboxLayout;
        public TextView time;
        public TextView sentStatus;
        public RelativeLayout layoutItem;

        public ViewHolder() {
        }
    }
}
