/*
 * Renders ChatSystemMessage rows centered and without a portrait, choosing the layout by msgType.
 * newView returns an empty FrameLayout, and bindView clears and refills it on every bind. Type 1
 * shows content as plain text. Type 3 parses content as a JSON ClickableBundle and builds a
 * sentence from it. Any other type shows a fixed unsupported notice. A clickable sentence is
 * either a recharge broadcast with the nickname covered by a UserSpan, or a club envelope pickup
 * record worded from the current user's point of view.
 */
package io.miao.ydchat.manager.im.messages;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfig;
import io.miao.ydchat.manager.im.messages.beans.ClickableBundle;
import io.miao.ydchat.manager.im.messages.span.UserSpan;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.torletor.core.adapter.ViewHolder;

/**
 * 聊天系统消息
 */
@ProviderTag(messageContent = ChatSystemMessage.class,
        showSummaryWithName = false,
        showPortrait = false,
        centerInHorizontal = true)
public class ChatSystemMessageProvider extends IContainerItemProvider.MessageProvider<ChatSystemMessage> {
    private static final int LAYOUT_TEXT = R.layout.item_im_world_channel_msg;

    @Override
    public void bindView(View view, int position, ChatSystemMessage content, UIMessage message) {
        FrameLayout container = (FrameLayout) view;
        // Recycled container views still hold the previous row's child, so it is removed first;
        // otherwise rows would stack.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View root;
        switch (content.msgType) {
            case ChatSystemMessage.TYPE_TEXT:// 文字消息
                ViewHolder textHolder = new ViewHolder(inflater.inflate(LAYOUT_TEXT, container, false));
                textHolder.text(R.id.text, content.content);
                root = textHolder.itemView;
                break;
            case ChatSystemMessage.TYPE_CLICKABLE:// 可点击消息
                root = bindClickable(content, container, inflater);
                break;
            default:// 其他
                TextView textView = new TextView(container.getContext());
                textView.setText("-消息类型不支持-");
                root = textView;
                break;
         }
        container.addView(root);
    }

    /**
     * 绑定可点击消息
     */
    private View bindClickable(ChatSystemMessage content, ViewGroup container, LayoutInflater inflater) {
        // 无法解析或未知类型时显示升级提示
        Spannable spannable = new SpannableString("当前版本未支持此消息,请升级至最新版本");
        ViewHolder textHolder = new ViewHolder(inflater.inflate(LAYOUT_TEXT, container, false));
        TextView textView = textHolder.findViewById(R.id.text);
        // Any failure here is caught and leaves the upgrade notice in place, for example invalid
        // JSON or a null nickname reaching length(). A null bundle or an unknown bundle type also
        // leaves the notice.
        try {
            ClickableBundle bundle = new Gson().fromJson(content.content, ClickableBundle.class);
            if (bundle != null) {
                switch (bundle.type) {
                     case ClickableBundle.TYPE_CHARGE: {// 充值广播
                         String nickName = bundle.nickname;
                         String rs = String.format("%s 刚刚充值了%s%s，快来搭讪TA吧!",
                                 nickName,
                                 bundle.integral,
                                 ServerConfig.integralName);
                         SpannableString clickableString = new SpannableString(rs);
                         // The span runs from index 0 to the nickname length because the format
                         // puts the nickname first. For nickname Ann and integral 50, the text
                         // starts "Ann 刚刚充值了50" and the span covers 0 to 3.
                         clickableString.setSpan(new UserSpan(bundle.userId), 0, nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                         spannable = clickableString;
                     } break;
                    case ClickableBundle.TYPE_CLUB_ENVELOPE_PICKED_RECORD: {// 领取记录
                        boolean isSenderSelf = UserManager.get().isSelf(bundle.senderUserId);
                        boolean isReceiverSelf = UserManager.get().isSelf(bundle.receiveUserId);
                        String redEnvelopeName = bundle.getEnvelopeName();
                        String rs = "";
                        // The four branches cover every combination of sender and receiver being
                        // the current user, so rs is always replaced.
                        if (!isSenderSelf && !isReceiverSelf) {
                            rs = String.format("%s领取了%s的%s", bundle.receiveNickname, bundle.senderNickname, redEnvelopeName);
                        } else if (!isSenderSelf && isReceiverSelf) {
                            rs = String.format("你领取了%s的%s", bundle.senderNickname, redEnvelopeName);
                        } else if (isSenderSelf && isReceiverSelf) {
                            rs = String.format("你领取了自己发的%s", redEnvelopeName);
                        } else if (isSenderSelf && !isReceiverSelf) {
                            rs = String.format( "%s领取了你的%s", bundle.receiveNickname, redEnvelopeName);
                        }
                        // Only the sender sees the completion note, and only when isGetComplete
                        // equals 1. For example, sender self and receiver Bob give
                        // "Bob领取了你的<name>, 你的<name>已领完".
                        if (isSenderSelf && bundle.isGetComplete == 1) {
                            rs += String.format(", 你的%s已领完", redEnvelopeName);
                        }
                        spannable = new SpannableString(rs);
                    } break;
                    default:// 其他消息
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(spannable);
        // LinkMovementMethod routes taps to clickable spans in the text; without it such spans
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textHolder.itemView;
    }

    private static class TextHolder extends ViewHolder {

        public TextHolder(View view) {
            super(view);
        }
    }

    @Override
    public Spannable getContentSummary(ChatSystemMessage data) {
        // The conversation list summary is the same fixed text for every msgType.
        return new SpannableString("[提示消息]");
    }

    @Override
    public void onItemClick(View view, int i, ChatSystemMessage data, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new FrameLayout(context);
    }
}
