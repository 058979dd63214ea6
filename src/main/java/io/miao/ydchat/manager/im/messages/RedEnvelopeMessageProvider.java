/*
 * Draws a RedEnvelopeMessage as a bubble in the chat list and opens PickEnvelopeFragment when
 * tapped. bindView picks a right or left background by whether the current user sent the message,
 * and shows the title. It takes the alpha and the status text from the EnvelopeState that
 * EnvelopeStateRecorder returns for the bonusId.
 */
package io.miao.ydchat.manager.im.messages;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.beans.EnvelopeState;
import io.miao.ydchat.manager.im.utils.EnvelopeStateRecorder;
import io.miao.ydchat.ui.im.widgets.PickEnvelopeFragment;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.torletor.core.adapter.ViewHolder;

/**
 * 红包消息视图
 */
@ProviderTag(messageContent = RedEnvelopeMessage.class)
public class RedEnvelopeMessageProvider extends IContainerItemProvider.MessageProvider<RedEnvelopeMessage> {
    @Override
    public Spannable getContentSummary(RedEnvelopeMessage data) {
        return new SpannableString("[红包]");
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_red_envelope_msg, viewGroup, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, int position, RedEnvelopeMessage content, UIMessage uiMessage) {
        boolean isSelf = UserManager.get().isSelf(uiMessage.getSenderUserId());
        view.setBackgroundResource(isSelf ?
                R.mipmap.bg_msg_red_envelope_right:
                R.mipmap.bg_msg_red_envelope_left);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text(R.id.tvMessage, content.title);
        // The state is looked up on every bind, so a change recorded for this bonusId shows once
        // the row is rebound.
        EnvelopeState state = EnvelopeStateRecorder.get().getEnvelopeState(content.bonusId);
        holder.itemView.setAlpha(state.getDisplayAlpha());
        // Exclusive envelopes pass the receiver's nickname so the status text can include it.
        holder.text(R.id.tvPickState, content.isExclusive() ?
                state.getDisplayText(content.receiveNickname) :
                state.getDisplayText());
    }

    @Override
    public void onItemClick(View view, int i, RedEnvelopeMessage content, UIMessage uiMessage) {
        // The view's context is cast to FragmentActivity, so this row must sit inside one, or the
        // tap throws ClassCastException.
        PickEnvelopeFragment.newInstance(content)
                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "PickEnvelope");
    }
}
