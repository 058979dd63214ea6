/*
 * Extends the Rong IM message list adapter to inflate its own row layout and to keep extra views
 * (image masks, image wrappers, club role icons, teacher label) in a subclassed view holder stored
 * as the row's tag. newView builds and tags that holder once per row view. bindView lets the base
 * class bind first, then reads the holder back and makes its own changes on top. It shows the
 * sender's name for other users' messages in private chats, hides the teacher label, and makes
 * each avatar wrapper match its avatar's visibility.
 */
package io.miao.ydchat.ui.im.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.beans.QUserInfo;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class QMessageListAdapter extends MessageListAdapter {

  private final LayoutInflater inflater;

  public QMessageListAdapter(Context context) {
    super(context);
    inflater = LayoutInflater.from(context);
  }

  @Override
  protected View newView(Context context, final int position, ViewGroup group) {
    View result = inflater.inflate(R.layout.rc_item_message, null);

    QViewHolder holder = new QViewHolder();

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
    holder.time = (TextView) findViewById(result , R.id.rc_time);
    holder.sentStatus = (TextView) findViewById(result, R.id.rc_sent_status);
    holder.layoutItem = (RelativeLayout) findViewById(result, R.id.rc_layout_item_message);
    // Sets the inherited timeGone flag from the layout's default time visibility; each newView
    // call writes it again.
    timeGone = holder.time.getVisibility() == View.GONE;

    holder.leftImageMask = (ImageView) findViewById(result, R.id.leftImageMask);
    holder.rightImageMask = (ImageView) findViewById(result, R.id.rightImageMask);

    holder.leftImageWrapper = (FrameLayout) findViewById(result, R.id.leftImageWrapper);
    holder.rightImageWrapper = (FrameLayout) findViewById(result, R.id.rightImageWrapper);

    holder.leftClubRole = (ImageView) findViewById(result, R.id.leftClubRole);
    holder.rightClubRole = (ImageView) findViewById(result, R.id.rightClubRole);

    holder.tvTeacher = (TextView) findViewById(result, R.id.tvTeacher);

    // bindView reads the holder back with getTag and casts it to QViewHolder, so every row this
    // adapter creates must carry one.
    result.setTag(holder);
    return result;
  }

  @Override protected void bindView(View v, int position, UIMessage data) {
    // The base binding must run first, because the wrapper visibilities at the end copy what this
    // call left on the icon views.
    super.bindView(v, position, data);
    QViewHolder holder = (QViewHolder) v.getTag();
    // Rows with no holder or messages with no content keep only the base binding.
    if (holder == null || data == null || data.getContent() == null) {
      return;
    }

    // The lookup can return null for an unknown sender; the name branch below checks for that.
    UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
    if (senderInfo instanceof QUserInfo) {
      UserManager.get().isSelf(senderInfo.getUserId());
    }

    ProviderTag tag =
        RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
    // Example: a private-chat message from another user, whose provider tag has showPortrait true,
    // gets its title set to the sender's name. This branch only shows the name and never hides it.
    if (senderInfo != null
        && data.getConversationType() == Conversation.ConversationType.PRIVATE
        && tag != null
        && tag.showPortrait()
        && !UserManager.get().isSelf(senderInfo.getUserId())) {
      holder.nameView.setVisibility(View.VISIBLE);
      holder.nameView.setText(senderInfo.getName());
    }

    // The teacher label is hidden on every bind, because recycled rows would otherwise keep an
    // earlier state.
    holder.tvTeacher.setVisibility(View.GONE);

    // Each wrapper frame copies its avatar's visibility, so the mask and role icon inside it
    // disappear with the avatar.
    holder.leftImageWrapper.setVisibility(holder.leftIconView.getVisibility());
    holder.rightImageWrapper.setVisibility(holder.rightIconView.getVisibility());
  }

  /**
   * Adds the custom views looked up in newView to the base holder fields.
   */
  protected class QViewHolder extends ViewHolder {

    public ImageView leftImageMask;
    public ImageView rightImageMask;

    public FrameLayout leftImageWrapper;
    public FrameLayout rightImageWrapper;

    public ImageView leftClubRole;
    public ImageView rightClubRole;

    public TextView tvTeacher;

    protected QViewHolder() {
      super();
    }
  }
}
