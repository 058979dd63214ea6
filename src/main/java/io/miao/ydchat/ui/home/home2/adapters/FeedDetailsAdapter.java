/*
 * Lays out a feed detail page as one list: the feed at position 0, a comment header at position 1,
 * and one row per comment after that. The feed comes in through setFeed and is bound to a
 * FeedHolder. That holder is kept so that moreOption and reloadHeader can act on it later. Tapping
 * a feed image opens the image browser on the feed's file URLs.
 */
package io.miao.ydchat.ui.home.home2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.components.BrowseImageActivity;
import io.miao.ydchat.ui.home.home2.adapters.Holder.CommentHeaderHolder;
import io.miao.ydchat.ui.home.home2.adapters.Holder.CommentHolder;
import io.miao.ydchat.ui.home.home2.adapters.Holder.FeedHolder;
import io.miao.ydchat.ui.home.home2.beans.Comment;
import io.miao.ydchat.ui.home.home2.beans.Feed;
import io.miao.ydchat.ui.home.home2.tools.image.FeedImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class FeedDetailsAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final List<Comment> comments;
    private final Object host;
    private Feed feed;
    private FeedHolder feedHeader;
    private final FeedImageHelper imageHelper;

    public FeedDetailsAdapter(Context context, Object host, List<Comment> comments) {
        this.host = host;
        this.comments = comments;
        imageHelper = new FeedImageHelper(context);
        // feed is read when an image is tapped, not when the handler is set, so the handler
        // follows later setFeed calls.
        imageHelper.setClickHandler((v, itemIndex, imageIndex, images, urls) ->
                BrowseImageActivity.start(context, (ArrayList) feed.getFileURLs(), imageIndex));
    }

    private static final int TYPE_FEED = 1;
    private static final int TYPE_COMMENT_HEADER = 2;
    private static final int TYPE_COMMENT = 3;

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_FEED;
        else if (position == 1)
            return TYPE_COMMENT_HEADER;
        else
            return TYPE_COMMENT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Any unknown view type falls through to a comment row.
            default:
            case TYPE_COMMENT:
                return CommentHolder.create(host, parent);
            case TYPE_COMMENT_HEADER:
                return CommentHeaderHolder.create(parent);
            case TYPE_FEED:
                ViewHolder holder = FeedHolder.create(host, parent);
                // The detail header shows the more button and hides the status-related row.
                holder.setVisibility(R.id.more, View.VISIBLE);
                holder.setVisibility(R.id.lnlStatusRelated, View.GONE);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof FeedHolder) {
            // Keeping the bound header lets moreOption and reloadHeader reach it; until the feed
            // row has been bound, both do nothing.
            feedHeader = (FeedHolder) holder;
            feedHeader.bindData(feed, imageHelper);
        } else if (holder instanceof CommentHeaderHolder) {
            // the comment header has nothing to bind
        } else if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            // Comments start at adapter position 2, so position 2 shows comments.get(0).
            commentHolder.bindData(comments.get(position - 2));
        }
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are always counted, so an empty comment list still gives 2 items.
        return comments.size() + 2;
    }

    public void setFeed(Feed feed) {
        // Only stores the feed; the header rebinds only once the adapter is notified.
        this.feed = feed;
    }

    public void moreOption() {
        if (feedHeader == null) return;
        feedHeader.findViewById(R.id.more).performClick();
    }

    public void reloadHeader() {
        if (feedHeader == null) return;
        feedHeader.refreshStatusRelated();
    }
}
