/* Stand-in for the Rong Cloud IM SDK (not served here): the kit's conversation screen (message list + input panel). */
package io.rong.imkit.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.AudioStateMessage;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageCodec;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.SightPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation comes from the hosting activity's Intent data
 * (rong://{package}/conversation/{type}?targetId=..&title=..). Shows the stored messages (20 at a
 * time, older ones when the list is scrolled to the top, then the server's history), appends
 * received and sent messages as they happen, and clears the unread count while visible. The
 * RongExtension below the list reports send/voice/media actions back through
 * IExtensionClickListener.
 */
public class ConversationFragment extends Fragment implements IExtensionClickListener, AbsListView.OnScrollListener {
    private static final int DEFAULT_HISTORY_COUNT = 20;
    private static final int DEFAULT_REMOTE_COUNT = 10;
    private static final int REQUEST_RECORD_AUDIO = 0x7A;

    public enum LoadMessageDirection {
        /** Newer than the given message. */
        DOWN,
        /** Older than the given message. */
        UP
    }

    private RongExtension mRongExtension;
    private ListView mList;
    private MessageListAdapter mListAdapter;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTitle;
    private boolean mLoading;
    private boolean mHasMoreLocal = true;
    private boolean mHasMoreRemote = true;
    private final Object mEventHandler = new EventHandler();

    private void resolveConversation() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity.getIntent() != null) parseUri(activity.getIntent().getData());
    }

    private void parseUri(Uri uri) {
        if (uri == null) return;
        String typeName = uri.getLastPathSegment();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(typeName) || type.name().equalsIgnoreCase(typeName)) {
                mConversationType = type;
                break;
            }
        }
        mTargetId = uri.getQueryParameter("targetId");
        mTitle = uri.getQueryParameter("title");
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTitle() {
        return mTitle;
    }

    public MessageListAdapter getMessageAdapter() {
        return mListAdapter;
    }

    /** The adapter of the message list; override to use a customised one. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveConversation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mTargetId == null) resolveConversation();
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mList = view.findViewById(R.id.rc_list);
        mRongExtension = view.findViewById(R.id.rc_extension);
        mListAdapter = onResolveAdapter(inflater.getContext());
        mList.setAdapter(mListAdapter);
        mList.setOnScrollListener(this);
        mList.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mRongExtension != null) {
                mRongExtension.collapseExtension();
            }
            return false;
        });
        mRongExtension.setFragment(this);
        mRongExtension.setExtensionClickListener(this);
        if (mConversationType != null && !TextUtils.isEmpty(mTargetId)) {
            mRongExtension.setConversation(mConversationType, mTargetId);
        }
        EventBus.getDefault().register(mEventHandler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInitialMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        clearUnread();
    }

    @Override
    public void onPause() {
        if (AudioRecordManager.getInstance().isRecording()) {
            AudioRecordManager.getInstance().handleMessage(AudioStateMessage.obtain(AudioRecordManager.MSG_CANCEL));
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(mEventHandler);
        if (mRongExtension != null) mRongExtension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 8) > 0 && mRongExtension != null) {
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private boolean hasConversation() {
        return mConversationType != null && !TextUtils.isEmpty(mTargetId);
    }

    private void clearUnread() {
        if (hasConversation()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Input panel callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return;
        send(TextMessage.obtain(text), text);
    }

    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean isOrigin) {
        if (selectedMedias == null) return;
        for (Map.Entry<String, Integer> entry : selectedMedias.entrySet()) {
            Uri uri = Uri.parse(entry.getKey());
            if (entry.getValue() != null && entry.getValue() == 3) {
                send(SightMessage.obtain(uri, SightPlugin.durationOf(requireContext(), uri)), "[小视频]");
            } else {
                send(ImageMessage.obtain(uri, isOrigin), "[图片]");
            }
        }
    }

    /** Press and hold records; sliding up above the button and releasing cancels. */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        AudioRecordManager recorder = AudioRecordManager.getInstance();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                    return;
                }
                recorder.startRecord(v.getContext(), v instanceof TextView ? (TextView) v : null,
                        (file, seconds) -> send(VoiceMessage.obtain(file, seconds), "[语音]"));
                break;
            case MotionEvent.ACTION_MOVE:
                recorder.handleMessage(AudioStateMessage.obtain(event.getY() < 0
                        ? AudioRecordManager.MSG_WILL_CANCEL : AudioRecordManager.MSG_CONTINUE));
                break;
            case MotionEvent.ACTION_UP:
                recorder.handleMessage(AudioStateMessage.obtain(AudioRecordManager.MSG_RELEASE));
                break;
            case MotionEvent.ACTION_CANCEL:
                recorder.handleMessage(AudioStateMessage.obtain(AudioRecordManager.MSG_CANCEL));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
    }

    @Override
    public void onEditTextClick(EditText editText) {
        scrollToBottom();
    }

    @Override
    public void onExtensionExpanded(int h) {
        scrollToBottom();
    }

    @Override
    public void onExtensionCollapsed() {
    }

    /** Sends to this conversation (burn-after-reading applies when the panel is in that mode). */
    private void send(MessageContent content, String pushContent) {
        if (!hasConversation()) return;
        if (mRongExtension != null) {
            mRongExtension.sendContent(content, pushContent);
        } else {
            RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), pushContent, null, null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // History
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Stored messages next to lastMessageId (-1: the newest). UP gives older ones newest first,
     * DOWN newer ones oldest first. The callback gets null on failure.
     */
    public void getHistoryMessage(Conversation.ConversationType conversationType, String targetId, int lastMessageId,
                                  int reqCount, LoadMessageDirection direction,
                                  IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.ResultCallback<List<Message>> result = new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (callback != null) callback.onResult(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onResult(null);
            }
        };
        if (direction == LoadMessageDirection.DOWN) {
            RongIMClient.getInstance().getNewerMessages(conversationType, targetId, lastMessageId, reqCount, result);
        } else {
            RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, lastMessageId, reqCount, result);
        }
    }

    /** The server's messages sent before dateTime (0 = now), newest first; null on failure. */
    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime,
                                         int reqCount, IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, reqCount,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (callback != null) callback.onResult(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.onResult(null);
                    }
                });
    }

    private void loadInitialMessages() {
        if (!hasConversation()) return;
        mLoading = true;
        getHistoryMessage(mConversationType, mTargetId, -1, DEFAULT_HISTORY_COUNT, LoadMessageDirection.UP, messages -> {
            mLoading = false;
            if (!isAdded() || mListAdapter == null) return;
            if (messages == null || messages.size() < DEFAULT_HISTORY_COUNT) mHasMoreLocal = false;
            if (messages != null && !messages.isEmpty()) {
                prepend(messages);
                scrollToBottom();
            } else {
                loadRemote(0);
            }
        });
    }

    private void loadOlder() {
        if (mLoading || !hasConversation() || mListAdapter == null) return;
        UIMessage oldest = mListAdapter.getItem(0);
        if (oldest == null) return;
        if (mHasMoreLocal) {
            mLoading = true;
            getHistoryMessage(mConversationType, mTargetId, oldest.getMessageId(), DEFAULT_HISTORY_COUNT,
                    LoadMessageDirection.UP, messages -> {
                        mLoading = false;
                        if (!isAdded()) return;
                        if (messages == null || messages.size() < DEFAULT_HISTORY_COUNT) mHasMoreLocal = false;
                        if (messages != null && !messages.isEmpty()) prepend(messages);
                        else loadRemote(oldest.getSentTime());
                    });
        } else {
            loadRemote(oldest.getSentTime());
        }
    }

    private void loadRemote(long before) {
        if (!mHasMoreRemote || !hasConversation()) return;
        mLoading = true;
        getRemoteHistoryMessages(mConversationType, mTargetId, before, DEFAULT_REMOTE_COUNT, messages -> {
            mLoading = false;
            if (!isAdded()) return;
            if (messages == null || messages.isEmpty()) {
                mHasMoreRemote = false;
                return;
            }
            boolean wasEmpty = mListAdapter.getCount() == 0;
            prepend(messages);
            if (wasEmpty) scrollToBottom();
        });
    }

    /** Adds older messages (given newest first) above the current ones, skipping known ones. */
    private void prepend(List<Message> newestFirst) {
        List<UIMessage> items = new ArrayList<>();
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            Message m = newestFirst.get(i);
            if (m == null || isShown(m)) continue;
            items.add(UIMessage.obtain(m));
        }
        if (items.isEmpty()) return;
        mListAdapter.addCollection(0, items);
        mListAdapter.notifyDataSetChanged();
        mList.setSelection(items.size());
    }

    private boolean isShown(Message m) {
        return (m.getMessageId() > 0 && mListAdapter.findPosition(m.getMessageId()) >= 0)
                || (m.getUId() != null && mListAdapter.findPosition(m.getUId()) >= 0);
    }

    /** Adds or updates one message at the bottom. */
    private void append(Message m) {
        if (mListAdapter == null) return;
        int position = mListAdapter.findPosition(m.getMessageId());
        if (position < 0 && m.getUId() != null) position = mListAdapter.findPosition(m.getUId());
        boolean atBottom = mList.getLastVisiblePosition() >= mListAdapter.getCount() - 2;
        if (position >= 0) {
            mListAdapter.getItem(position).setMessage(m);
        } else {
            mListAdapter.add(UIMessage.obtain(m));
        }
        mListAdapter.notifyDataSetChanged();
        if (position < 0 && (atBottom || m.getMessageDirection() == Message.MessageDirection.SEND)) scrollToBottom();
    }

    private void scrollToBottom() {
        if (mList != null && mListAdapter != null && mListAdapter.getCount() > 0) {
            mList.setSelection(mListAdapter.getCount() - 1);
        }
    }

    private boolean isThisConversation(Message m) {
        return m != null && m.getConversationType() == mConversationType && TextUtils.equals(m.getTargetId(), mTargetId);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && totalItemCount > 0 && visibleItemCount < totalItemCount) loadOlder();
    }

    /** Receives the kit's events (io.rong.eventbus). */
    private final class EventHandler {
        public void onEventMainThread(Event.OnReceiveMessageEvent event) {
            // status messages (never stored) are no chat messages
            if (!isThisConversation(event.message) || !MessageCodec.isPersisted(event.message.getContent())) return;
            append(event.message);
            if (isResumed()) clearUnread();
        }

        public void onEventMainThread(Event.OnMessageSendEvent event) {
            if (isThisConversation(event.message)) append(event.message);
        }

        public void onEventMainThread(Event.UserInfoUpdatedEvent event) {
            if (mListAdapter == null || event.userInfo == null) return;
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                UIMessage m = mListAdapter.getItem(i);
                if (TextUtils.equals(m.getSenderUserId(), event.userInfo.getUserId())) m.setUserInfo(event.userInfo);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }
}
