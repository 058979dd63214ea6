/* Stand-in for the Rong Cloud IM SDK (not served here): the kit's ready-made conversation list screen. */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's conversations (private, group, system), pinned first, newest first;
 * a tap opens the conversation. Refreshes on every message or conversation change.
 */
public class ConversationListFragment extends Fragment {
    private ListView listView;
    private View emptyView;
    private ConversationListAdapter adapter;
    private final Object eventHandler = new EventHandler();

    public ConversationListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        listView = view.findViewById(R.id.rc_conversation_list);
        emptyView = view.findViewById(R.id.rc_conversation_list_empty);
        adapter = new ConversationListAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            UIConversation c = adapter.getItem(position);
            RongIM.getInstance().startConversation(v.getContext(), c.getConversationType(),
                    c.getConversationTargetId(), c.getUIConversationTitle());
        });
        EventBus.getDefault().register(eventHandler);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(eventHandler);
        super.onDestroyView();
    }

    /** Reloads the list from the client. */
    public void refresh() {
        if (!isAdded() || adapter == null) return;
        // The stub always asks for the same five conversation types, ignores the hosting
        // activity's Intent data and groups none of them (the false passed to
        // UIConversation.obtain). In IMKit, this fragment takes the types to show, and whether
        // each type is grouped, from the conversation-list Uri in that Intent.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!isAdded() || getContext() == null) return;
                List<UIConversation> rows = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation c : conversations) rows.add(UIConversation.obtain(getContext(), c, false));
                }
                adapter.setData(rows);
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (!isAdded()) return;
                adapter.setData(null);
                emptyView.setVisibility(View.VISIBLE);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.CUSTOMER_SERVICE);
    }

    private final class EventHandler {
        public void onEventMainThread(Event.OnReceiveMessageEvent event) {
            if (event.left == 0) refresh();
        }

        public void onEventMainThread(Event.OnMessageSendEvent event) {
            refresh();
        }

        public void onEventMainThread(Event.ConversationChangedEvent event) {
            refresh();
        }

        public void onEventMainThread(Event.UserInfoUpdatedEvent event) {
            refresh();
        }
    }
}
