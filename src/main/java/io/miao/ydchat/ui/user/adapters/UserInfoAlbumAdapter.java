/*
 * Shows up to five album items on a user page, and the page type given at construction chooses
 * both the preview and the tap action. On the user detail page burn-after-reading items load a
 * blurred thumbnail and photos among them show a tips label; elsewhere every item loads its plain
 * thumbnail. A tap plays videos, and for photos opens BrowseAlbumActivity on the detail page or
 * AlbumPhotoOpActivity elsewhere, each given the full list rather than only the five shown rows.
 */
package io.miao.ydchat.ui.user.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.tools.components.BrowseVideoActivity;
import io.miao.ydchat.ui.user.AlbumPhotoOpActivity;
import io.miao.ydchat.ui.user.BrowseAlbumActivity;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;

public class UserInfoAlbumAdapter extends FastAdapter <QMedia> {

    public static final int PAGE_USER_DETAIL = 1001;
    public static final int PAGE_USER_CENTER = 1002;
    /**
     * Fixed at construction; any value other than PAGE_USER_DETAIL behaves like the user center
     * page.
     */
    private final int pageType;

    public UserInfoAlbumAdapter(int pageType) {
        super(new ArrayList <>(), R.layout.item_user_info_album);
        this.pageType = pageType;
    }

    @Override
    protected void onHolderCreated(final ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
            int position = holder.getAdapterPosition();
            // A negative position means the holder is no longer bound, so the tap is ignored.
            if (position < 0) return;
            QMedia media = getDataList().get(position);
            if (media.isVideo()) {
                // Videos open the player whatever the page type.
                BrowseVideoActivity.start(holder.findViewById(R.id.image), media.getThumbnail(), media.getUrl());
                return;
            }
            if (isFromUserDetail()) {
                // BrowseAlbumActivity gets the media itself, while AlbumPhotoOpActivity below gets
                // its position.
                BrowseAlbumActivity.start(v.getContext(), (ArrayList <QMedia>) getDataList(), media);
                return;
            }
            // The shown rows are the first five list entries, so the row position is also the
            // index in the full list.
            AlbumPhotoOpActivity.start(v.getContext(), (ArrayList <QMedia>) getDataList(), position);
        }));
    }

    @Override
    protected void onBindHolderData(ViewHolder holder, int position, QMedia item) {
        // The play icon follows the media type on both page types.
        holder.setVisibility(R.id.play, item.isVideo() ? View.VISIBLE : View.GONE);
        if (isFromUserDetail()) {
            holder.setVisibility(R.id.tips, item.isBurnAfterReading() && item.isPhoto() ? View.VISIBLE : View.GONE);
            if (item.isVideo()) {
                holder.image(R.id.image, item.getThumbnail());
            }
            // Burn-after-reading items show only a blurred thumbnail, plus the tips label for photos. Others
            // load the thumbnail normally and hide the label.
            if (item.isBurnAfterReading()) {
                ImageView imageView = holder.findViewById(R.id.image);
                QImageLoader.loadBlurred(imageView, item.getThumbnail(), 25, 2);
                holder.setVisibility(R.id.tips, item.isPhoto() ? View.VISIBLE : View.GONE);
            } else {
                holder.setVisibility(R.id.tips, View.GONE);
                holder.image(R.id.image, item.getThumbnail());
            }
        } else {
            holder.image(R.id.image, item.getThumbnail());
        }
    }

    @SuppressLint ("NotifyDataSetChanged")
    public void setData(List <QMedia> albumImages) {
        getDataList().clear();
        getDataList().addAll(albumImages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the shown count at 5: 8 items give 5 rows, 3 give 3. Items past the cap stay in the
        // list and reach the browse screens.
        return super.getItemCount() < 5 ? super.getItemCount() : 5;
    }

    public boolean isFromUserDetail() {
        return pageType == PAGE_USER_DETAIL;
    }

}
