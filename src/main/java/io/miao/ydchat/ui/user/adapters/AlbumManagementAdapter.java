/*
 * Lists a user's album media followed by one add tile, and switches between browsing and a
 * selection mode. In browse mode a tap opens a video player or the photo pager; in edit mode a tap
 * toggles the media in selectionMap and mirrors that in its isReadedDestory flag. The add tile
 * asks AlbumEditCallback for more media, passing the number of free slots. The media list is the
 * caller's own list, kept as given, so changes to it need a notify call to show.
 */
package io.miao.ydchat.ui.user.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.tools.components.BrowseVideoActivity;
import io.miao.ydchat.ui.user.AlbumPhotoOpActivity;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.tools.ToastHelper;

public class AlbumManagementAdapter extends RecyclerView.Adapter <ViewHolder> {

    private static final int TYPE_PIC = 16;
    private static final int TYPE_ADD_PIC = 17;
    /**
     * Album size cap: the add tile disappears once this many media are listed.
     */
    private static final int MAX_COUNT_OF_PIC = 27;

    /**
     * When true, edit mode marks media for burn-after-reading, and videos are refused with a
     * toast.
     */
    private boolean mReadMode;
    private boolean editMode;
    /**
     * Keyed by media url, so two media with the same url share one selection entry.
     */
    private HashMap <String, QMedia> selectionMap;
    private List <QMedia> medias;

    private AlbumEditCallback albumEditCallback;

    public AlbumManagementAdapter(List <QMedia> medias) {
        this.medias = medias;
        selectionMap = new HashMap <>();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder;
        if (viewType == TYPE_PIC) {
            holder = new ViewHolder(layoutInflater.inflate(R.layout.item_album_management, parent, false));
            holder.itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
                int position = holder.getAdapterPosition();
                if (position < 0) return;
                // This listener is set only on TYPE_PIC holders, whose positions are all below
                // medias.size(), so the index is in range.
                QMedia media = medias.get(position);
                if (editMode) {
                    if (media.isVideo() && mReadMode) {
                        ToastHelper.show("抱歉,不支持视频设置阅后即焚模式!");
                        return;
                    }
                    String url = media.url;
                    if (selectionMap.containsKey(url)) {
                        selectionMap.remove(url);
                        // Selection and the media's isReadedDestory flag change together: 1 when
                        // selected, 0 when deselected.
                        media.isReadedDestory = 0;
                    } else {
                        selectionMap.put(url, media);
                        media.isReadedDestory = 1;
                    }
                    // Rebinds only this row to show or hide the check mark, without notifying the
                    // adapter.
                    onBindViewHolder(holder, position);
                    return;
                }
                if (media.isVideo()) {
                    BrowseVideoActivity.start(holder.findViewById(R.id.image), media.getThumbnail(), QImageLoader.getOriginalUrl(media.url));
                    return;
                }
                // The cast requires the list given to the constructor to be an ArrayList.
                AlbumPhotoOpActivity.start(v.getContext(), (ArrayList <QMedia>) medias, position);
            }));
        } else {
            holder = new ViewHolder(layoutInflater.inflate(R.layout.item_album_management_add, parent, false));
            holder.itemView.setOnClickListener(v -> {
                if (albumEditCallback != null) {
                    // Example: with 20 media listed the callback receives 7.
                    albumEditCallback.onAddAlbumMedia(getAvailableCount());
                }
            });
        }

        return holder;
    }

    /**
     * 是否有选中的媒体
     */
    public boolean hasSelection() {
        // Walks medias rather than selectionMap, so only keys that match a listed media count.
        for (QMedia image : medias) {
            if (selectionMap.containsKey(image.url)) return true;
        }
        return false;
    }

    /**
     * 获取所有选中的媒体
     */
    public List<QMedia> getSelectedMedias() {
        List<QMedia> selections = new ArrayList <>();
        for (QMedia image : medias) {
            if (selectionMap.containsKey(image.url)) selections.add(image);
        }
        return selections;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add tile has no data to bind.
        if (getItemViewType(position) != TYPE_PIC) return;
        QMedia media = medias.get(position);
        boolean isSelected = selectionMap.containsKey(media.url);
        // The choose overlay shows in edit mode, and the check mark only on selected media.
        holder.setVisibility(R.id.ly_choose_img, editMode ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_choose_img, isSelected ? View.VISIBLE : View.GONE);
        holder.image(R.id.image, media.getThumbnail());
        // The play icon shows only for videos and only outside edit mode.
        holder.setVisibility(R.id.play, editMode || !media.isVideo() ? View.GONE : View.VISIBLE);
        // Any status other than STATUS_DISPLAY shows its status text in the audit label.
        if (media.status == QMedia.STATUS_DISPLAY) {
            holder.setVisibility(R.id.tv_audit_faile, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audit_faile, View.VISIBLE);
            holder.text(R.id.tv_audit_faile, media.getStatusText());
        }
    }

    /**
     * 设置当前是否为编辑模式
     *
     * @param editMode true表示编辑照片模式
     */
    public void setEditMode(boolean editMode) {
        // Changing the mode in either direction drops every selection; setting the current mode
        // again keeps them.
        if (this.editMode == editMode) return;
        this.editMode = editMode;
        selectionMap.clear();
        notifyDataSetChanged();
    }

    public void setReadMode(boolean readMode) {
        // Does not rebind anything; it only affects later taps in edit mode.
        mReadMode = readMode;
    }

    @Override
    public int getItemViewType(int position) {
        return position < medias.size() ? TYPE_PIC : TYPE_ADD_PIC;
    }

    @Override
    public int getItemCount() {
        // Example: 26 media give 27 items with the add tile last; 27 media give 27 items and no
        // add tile.
        return medias.size() < MAX_COUNT_OF_PIC ? medias.size() + 1 : medias.size();
    }

    public int getAvailableCount() {
        // Free slots, reaching 0 at the cap.
        return MAX_COUNT_OF_PIC - medias.size();
    }

    public void setAlbumEditCallback(AlbumEditCallback albumEditCallback) {
        this.albumEditCallback = albumEditCallback;
    }

    /**
     * 更新选择媒体的阅后即焚状态
     */
    public void updateMediaState() {
        for (QMedia media : medias) {
            // Rewrites every media's flag from the current selection: 1 if its url is selected, 0
            // otherwise.
            media.isReadedDestory = selectionMap.containsKey(media.url) ? 1 : 0;
        }
    }

    public interface AlbumEditCallback {
        void onAddAlbumMedia(int count);
    }

}
