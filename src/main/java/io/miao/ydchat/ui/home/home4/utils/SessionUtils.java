/*
 * Turns a fresh list of IM conversations into session-list rows and applies only the changed rows
 * to a SessionAdapter. calculateDiff wraps each Conversation through UIConversationUtils, then
 * runs DiffUtil with the private Differ callback. Differ compares the adapter's current rows with
 * the new ones. Two rows are the same item when conversation type and target id match. Their
 * contents are equal when title, pinned flag, unread count and icon Uri also match.
 */
package io.miao.ydchat.ui.home.home4.utils;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.DiffUtil;

import io.miao.ydchat.manager.im.utils.UIConversationUtils;
import io.miao.ydchat.ui.home.home4.adapter.SessionAdapter;
import io.miao.ydchat.ui.home.home4.beans.QUIConversation;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.TextHelper;

public class SessionUtils {
    /**
     * The context is only passed on to UIConversationUtils.obtain. The adapter must already hold
     * the previous rows, because they are the "old" side of the diff.
     */
    public static void calculateDiff(Context context, List<Conversation> newData, SessionAdapter adapter) {
        // A null list is treated as empty, so every existing row is reported as removed rather
        // than failing.
        List<Conversation> historyData = newData == null ? new ArrayList<>() : newData;

        List<QUIConversation> newMsgData = new ArrayList<>();
        for (Conversation conversation : historyData) {
            newMsgData.add(UIConversationUtils.obtain(context, conversation));
        }

        // The diff is computed against the adapter's current list before setData hands over the
        // new one. Updates are then dispatched only after the adapter holds the new rows, so any
        // rebinding reads the new data.
        Differ differ = new Differ(adapter.getData(), newMsgData);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(differ);
        adapter.setData(newMsgData);
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * Positions received by the callbacks index oldData and newData directly, so both lists must
     * stay unchanged while calculateDiff runs.
     */
    private static class Differ extends DiffUtil.Callback {

        private final List<QUIConversation> oldData;
        private final List<QUIConversation> newData;

        public Differ(List<QUIConversation> oldData, List<QUIConversation> newData) {
            this.oldData = oldData;
            this.newData = newData;
        }

        @Override
        public int getOldListSize() {
            return oldData.size();
        }

        @Override
        public int getNewListSize() {
            return newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            UIConversation oldConversation = oldData.get(oldItemPosition).uiConversation;
            UIConversation newConversation = newData.get(newItemPosition).uiConversation;
            // Identity is the pair of conversation type and target id. A changed title or unread
            // count on the same chat therefore counts as an update, not a remove plus an insert.
            return oldConversation.getConversationType() == newConversation.getConversationType()
                    && TextHelper.equalsWithTrim(oldConversation.getConversationTargetId(), newConversation.getConversationTargetId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            UIConversation oldConversation = oldData.get(oldItemPosition).uiConversation;
            UIConversation newConversation = newData.get(newItemPosition).uiConversation;
            // Identity is checked again so that contents are never reported equal across two
            // different conversations.
            boolean same = oldConversation.getConversationType() == newConversation.getConversationType()
                    && TextHelper.equalsWithTrim(oldConversation.getConversationTargetId(), newConversation.getConversationTargetId());
            if (!same) {
                return false;
            }
            // Only title, pinned state and unread count are compared here. The icon is folded in
            // below.
            same = TextHelper.equalsWithTrim(oldConversation.getUIConversationTitle(), newConversation.getUIConversationTitle())
                    && oldConversation.isTop() == newConversation.isTop()
                    && oldConversation.getUnReadMessageCount() == newConversation.getUnReadMessageCount();
            Uri oldUri = oldConversation.getIconUrl();
            Uri newUri = newConversation.getIconUrl();
            // Two null icons count as equal, but exactly one null makes the rows differ. For
            // example, an old null icon against a new non-null Uri returns false and the row is
            // redrawn.
            if (oldUri == null || newUri == null) {
                if (oldUri != null || newUri != null) {
                    same = false;
                }
            } else {
                same = same && oldUri.equals(newUri);
            }
            return same;
        }
    }
}
