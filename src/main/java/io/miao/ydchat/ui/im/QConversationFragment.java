/*
 * Customises the Rong IM conversation screen. It hides the input panel for the assistant's
 * conversation and strips two plugins from that panel on every resume. It also uses a local
 * adapter subclass for messages. EventBus events, delivered on the main thread, redraw the message
 * list or answer add-friend prompts for the matching target while the fragment is attached. For
 * chatroom conversations, history loading bypasses the base class and calls RongIMClient directly,
 * newest first. Upward paging keeps the sent time of the oldest loaded message in chatroomMsgTime,
 * so the next page starts from there.
 */
package io.miao.ydchat.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.miao.ydchat.R;
import io.miao.ydchat.bean.QAssistant;
import io.miao.ydchat.events.RefreshSessionAdapterEvent;
import io.miao.ydchat.manager.im.events.ShowAddFriendPromptEvent;
import io.miao.ydchat.manager.im.events.UpdateEnvelopeEvent;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.ui.im.adapters.QMessageListAdapter;
import io.miao.ydchat.ui.im.events.SendChatRoomVoiceEvent;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DestructPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.TextHelper;

public class QConversationFragment extends ConversationFragment {

    private final float mOffsetLimit = DimensionHelper.dip2px(70);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here pairs with the unregister in onDestroy. The @Subscribe handlers below
        // can fire at any point in between, including while no view exists, which is why they
        // check isActive.
        EventBus.getDefault().register(this);
    }

    private ViewGroup topicReferenceContainer;
    private TextView topicTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topicReferenceContainer = view.findViewById(R.id.topicReferenceContainer);
        topicTitle = view.findViewById(R.id.topicTitle);

        // When the target id matches the assistant, the input extension is hidden, so the user
        // gets no input panel in that conversation.
        if (QAssistant.compareId(getTargetId())) {
            view.findViewById(R.id.rc_extension).setVisibility(View.GONE);
        }

        if (isPrivateConversation()) {
            // Only private chats trigger a full refresh of the other user's profile. The callback
            // merely logs the refreshed id and nickname.
            UserInfoProvider.get().refreshUserCompletely(getTargetId(), user -> {
                LogHelper.e(String.format("已完成用户(%s:%s)的完整刷新", user.userId, user.nickname));
            });
        }
    }

    private RongExtension rongExtension;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The extension is looked up once from the inflated view. onResume depends on this field
        // being set, so onCreateView must have run first.
        rongExtension = v.findViewById(R.id.rc_extension);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drop the burn-after-reading and location plugins from the extension panel
        List<IPluginModule> pluginModules = rongExtension.getPluginModules();
        for (int i = 0; i < pluginModules.size(); i++) {
            // Every module's class is logged before filtering, so the full panel contents appear
            // in the log on each resume.
            LogHelper.e(pluginModules.get(i).getClass());
            if (pluginModules.get(i) instanceof DestructPlugin) {
                rongExtension.removePlugin(pluginModules.get(i));
            }
        }
        // CombineLocationPlugin instances are removed in a second pass over the list returned
        // earlier. This step runs again on each onResume.
        for (int i = 0; i < pluginModules.size(); i++) {
            if (pluginModules.get(i) instanceof CombineLocationPlugin) {
                rongExtension.removePlugin(pluginModules.get(i));
            }
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        LogHelper.e(v.getClass().getSimpleName() + "--" + text);
        super.onSendToggleClick(v, text);
    }

    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedPhotoList, boolean isOrigin) {
        super.onImageResult(selectedPhotoList, isOrigin);
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
    }

    private boolean isFireStatus() {
        try {
            Class fragment = getClass();
            Field rongExtension = fragment.getDeclaredField("mRongExtension");
            rongExtension.setAccessible(true);
            return ((RongExtension) rongExtension.get(this)).isFireStatus();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering after super.onDestroy stops further event delivery to this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void showAddFriendPrompt(){
        if (!isPrivateConversation()) {
            return;
        }

        if (TextHelper.isEmptyAfterTrim(getTargetId())) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendChatRoomVoiceEvent event) {
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEvent(ShowAddFriendPromptEvent event){
        // The event is acted on only when the fragment is attached and the event names this
        // conversation's target. A null target id is ignored.
        if (isActive()
            && event.targetId!=null
            && event.targetId.equals(getTargetId())){
            showAddFriendPrompt();
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEvent(UpdateEnvelopeEvent event){
        if (isActive()) {
            // Any envelope update redraws the whole message list, whatever conversation it came
            // from.
            getMessageAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshSessionAdapterEvent event) {
        // getTargetId() is the receiver of equals, so a null event target simply fails the match.
        if (isActive() && getTargetId().equals(event.targetId)) {
            getMessageAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long sendTime, int count, IHistoryDataResultCallback<List<Message>> callback) {
        // Chatroom remote history uses the caller's sendTime and count and returns messages newest
        // first. This path does not touch chatroomMsgTime.
        if (Conversation.ConversationType.CHATROOM == conversationType) {
            RongIMClient.getInstance().getChatroomHistoryMessages(targetId, sendTime, count, RongIMClient.TimestampOrder.RC_TIMESTAMP_DESC, new IRongCallback.IChatRoomHistoryMessageCallback() {
                @Override
                public void onSuccess(List<Message> list, long syncTime) {
                    if (callback != null) {
                        callback.onResult(list);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        // On error the callback receives null, not an empty list, so callers must
                        // handle null.
                        callback.onResult(null);
                    }
                }
            });
        } else {
            super.getRemoteHistoryMessages(conversationType, targetId, sendTime, count, callback);
        }
    }

    /**
     * This field starts at 0 for each fragment instance. It is moved only by successful, non-empty
     * upward chatroom pages.
     */
    private long chatroomMsgTime;

    @Override
    public void getHistoryMessage(Conversation.ConversationType type, String targetId, int sentStatus, int pageSize, LoadMessageDirection direction, IHistoryDataResultCallback<List<Message>> callBack) {
        if (Conversation.ConversationType.CHATROOM == type) {
            // Only upward loads in a chatroom go to RongIMClient here. Downward loads and
            // non-chatroom types fall through to the base implementation.
            if (direction == LoadMessageDirection.UP) {
                RongIMClient.getInstance().getChatroomHistoryMessages(targetId, chatroomMsgTime, pageSize, RongIMClient.TimestampOrder.RC_TIMESTAMP_DESC, new IRongCallback.IChatRoomHistoryMessageCallback() {
                    @Override
                    public void onSuccess(List<Message> list, long syncTime) {
                        LogHelper.e("" + list);
                        if (list != null && list.size() > 0) {
                            // With RC_TIMESTAMP_DESC the last element is the oldest message in the
                            // page. For example, a page with sent times 500, 400 and 300 sets
                            // chatroomMsgTime to 300, the start point for the next request.
                            chatroomMsgTime = list.get(list.size() - 1).getSentTime();
                        }
                        if (callBack != null) {
                            callBack.onResult(list);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callBack != null) {
                            callBack.onResult(null);
                        }
                    }
                });
            } else
                super.getHistoryMessage(type, targetId, sentStatus, pageSize, direction, callBack);
        } else
            super.getHistoryMessage(type, targetId, sentStatus, pageSize, direction, callBack);
    }

    private Fragment getBaseFragment() {
        return this;
    }

    /**
     * Attachment to an activity is the only condition the event handlers check before touching the
     * adapter.
     */
    private boolean isActive() {
        return getBaseFragment().isAdded();
    }


    private boolean isPrivateConversation() {
        return getConversationType() == Conversation.ConversationType.PRIVATE;
    }

    private boolean mUpDirection;
    private float mLastTouchY;

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The base fragment builds its message list with this adapter, so message rendering is
        // decided by QMessageListAdapter.
        return new QMessageListAdapter(context);
    }

}
