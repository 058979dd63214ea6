/*
 * Shows each H5Activity as an icon row, and tapping a row opens its url in GeneralWebViewActivity;
 * setData replaces the whole list.
 */
package io.miao.ydchat.ui.plugin;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.plugin.beans.H5Activity;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;

/**
 * h5活动适配器
 */
public class H5ActivityAdapter extends FastAdapter<H5Activity> {

    public H5ActivityAdapter() {
        // Starts with an empty list owned by the adapter, so entries arrive only through setData.
        super(new ArrayList <>(), R.layout.item_h5_activity);
    }

    @Override
    protected void onHolderCreated(final ViewHolder holder) {
        holder.itemView.setOnClickListener(view -> FastClickDetector.detect(() -> {
            // A negative adapter position means the holder is no longer bound to a row, so the
            // click is dropped instead of indexing the list.
            int position = holder.getAdapterPosition();
            if (position < 0) return;
            List <H5Activity> availableActivity = getDataList();
            H5Activity activity = availableActivity.get(position);
            GeneralWebViewActivity.start(view.getContext(), activity.url);
        }));
    }

    @Override
    protected void onBindHolderData(ViewHolder holder, int position, H5Activity item) {
        // The icon value goes through QImageLoader.getOriginalUrl before it is loaded.
        holder.image(R.id.ivIcon, QImageLoader.getOriginalUrl(item.icon));
    }

    public void setData(List <H5Activity> activities) {
        // Copies the given elements into the adapter's own list, so later edits to the caller's
        // list are not seen until the next setData.
        getDataList().clear();
        getDataList().addAll(activities);
        notifyDataSetChanged();
    }

}
