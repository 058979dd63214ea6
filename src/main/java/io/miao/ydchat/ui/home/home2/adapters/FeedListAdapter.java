/*
 * Shows a list of feeds, one FeedHolder per entry, with a single FeedImageHelper shared by the
 * photos of every row. Tapping a photo opens the image browser on that feed's file URLs at the
 * tapped image.
 */
package io.miao.ydchat.ui.home.home2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.components.BrowseImageActivity;
import io.miao.ydchat.ui.home.home2.adapters.Holder.FeedHolder;
import io.miao.ydchat.ui.home.home2.beans.Feed;
import io.miao.ydchat.ui.home.home2.tools.image.FeedImageHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter<FeedHolder> {

    private final List<Feed> feeds;
    private final Object host;
    private final FeedImageHelper imageHelper;

    private final Boolean isShow;

    public FeedListAdapter(Context context, Object host, List<Feed> feeds, boolean isShow) {
        this.host = host;
        this.feeds = feeds;
        this.isShow = isShow;
        imageHelper = new FeedImageHelper(context);
        // index is the feed's position in feeds, used to fetch its file URLs at tap time.
        imageHelper.setClickHandler((v, index, imageIndex, images, urls) ->
                BrowseImageActivity.start(context, (ArrayList) feeds.get(index).getFileURLs(), imageIndex));
    }

    @NonNull
    @Override
    public FeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FeedHolder holder = FeedHolder.create(host, parent);
        // isShow is fixed at construction, so every holder of this adapter either shows or hides
        // the status-related row.
        if (isShow) {
            holder.setVisibility(R.id.lnlStatusRelated, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.lnlStatusRelated, View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedHolder holder, int position) {
        holder.bindData(feeds.get(position), imageHelper);
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public void onViewRecycled(@NonNull FeedHolder holder) {
        super.onViewRecycled(holder);
        // Lets the shared image helper recycle the photo container of a row that leaves the
        // screen, before the holder is bound to another feed.
        imageHelper.recycle(holder.photoContainer);
    }

}
