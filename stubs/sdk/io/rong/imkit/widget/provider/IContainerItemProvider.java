/* Stand-in for the Rong Cloud IM SDK (not served here): view providers for list items. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Something that creates the view of a list item.
 */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /**
     * Renders one message type (named by the ProviderTag on the subclass) inside the message
     * list, and gives its one-line summary for the conversation list.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        /** Fills a view made by newView with the message at this position. */
        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        /** Summary with a context at hand; defaults to getContentSummary(T). */
        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /** Long press on the bubble; nothing by default. */
        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }
}
