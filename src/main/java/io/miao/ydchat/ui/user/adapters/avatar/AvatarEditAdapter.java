/*
 * Drives a fixed six-cell grid for editing a user's pictures: the first cells show the entries of
 * mediaList and every remaining cell is an add-picture cell. Clicks on either kind of cell go to
 * an AvatarEditCallback. A picture cell sends its position, and the add cell sends the number of
 * free slots. As an AvatarTouchStateProvider it lets AvatarTouchCallback drag only filled cells,
 * and it reorders mediaList when one filled cell is dropped on another. Every change except
 * setData sets hasModified, so the caller can tell whether the list differs from what was last
 * loaded.
 */
package io.miao.ydchat.ui.user.adapters.avatar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class AvatarEditAdapter extends RecyclerView.Adapter<ViewHolder> implements AvatarTouchStateProvider{
    /**
     * The grid always shows this many cells, so this is also the cap on pictures;
     * getAvailableCount subtracts the list size from it.
     */
    private static final int MAX_COUNT_OF_PIC = 6;
    private static final int TYPE_PIC = 10;
    private static final int TYPE_ADD_PIC = 11;

    private List<QMedia> mediaList = new ArrayList<>();
    private boolean hasModified;
    private AvatarEditCallback editCallback;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The position is read when the click happens, not when the holder is created, so it stays
        // correct after drags have moved the cell.
        if (viewType == TYPE_PIC) {
            ViewHolder holder = new ViewHolder(
                    inflater.inflate(R.layout.item_avatar_edit_display, parent, false)
            );
            holder.itemView.setOnClickListener(v -> {
                if(editCallback != null) {
                    editCallback.onAvatarClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        // The add cell reports the free slots, for example 6 - 4 = 2 when four pictures are held.
        if (viewType == TYPE_ADD_PIC) {
            ViewHolder holder = new ViewHolder(
                    inflater.inflate(R.layout.item_avatar_edit_add, parent, false)
            );
            holder.itemView.setOnClickListener(v -> {
                if(editCallback != null) {
                    editCallback.onAddAvatar(getAvailableCount());
                }
            });
            return holder;
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 pictures, positions 0 and 1 are TYPE_PIC and positions 2 to 5 are TYPE_ADD_PIC.
        return position < mediaList.size() ? TYPE_PIC : TYPE_ADD_PIC;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Add cells have a fixed layout and need no binding. A picture cell shows its status label
        // only for reviewing or not-passed media, and not-passed gets its own text color.
        if(position < mediaList.size()) {
            QMedia media = mediaList.get(position);
            holder.image(R.id.ivAvatar, media.getUrl());
            holder.setVisibility(R.id.tvStatus, media.needShowStatus() ? View.VISIBLE: View.GONE);
            holder.textColor(R.id.tvStatus, media.status == QMedia.STATUS_NOT_PASSED ?
                        0xFFFF6666 : 0xFFFFFFFF);
                holder.text(R.id.tvStatus, media.getStatusText());
        }
    }

    @Override
    public int getItemCount() {
        // The count ignores the list size; the add cells fill the remaining positions.
        return MAX_COUNT_OF_PIC;
    }

    @Override
    public boolean canMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return holderHasContent(viewHolder);
    }

    @Override
    public boolean canSwap(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder) {
        return holderHasContent(srcViewHolder) && holderHasContent(targetViewHolder);
    }

    @Override
    public void swap(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder) {
        // Remove-then-insert shifts the items in between, for example moving index 0 to 2 turns
        // [A,B,C] into [B,C,A].
        int srcIndex = srcViewHolder.getAdapterPosition();
        int targetIndex = targetViewHolder.getAdapterPosition();
        QMedia srcMedia = mediaList.remove(srcIndex);
        mediaList.add(targetIndex, srcMedia);
        hasModified = true;
    }

    /**
     * A holder is filled when its position falls inside the list.
     */
    private boolean holderHasContent(@NonNull RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() < mediaList.size();
    }

    public void setData(List<QMedia> medias) {
        mediaList.clear();
        if (medias != null) {
            mediaList.addAll(medias);
        }
        // Freshly loaded data is the baseline, so it does not count as a modification.
        hasModified = false;
        notifyDataSetChanged();
    }

    public void add(QMedia media) {
        mediaList.add(media);
        hasModified = true;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // A full refresh is used because every later cell shifts and one picture cell turns into
        // an add cell.
        mediaList.remove(position);
        hasModified = true;
        notifyDataSetChanged();
    }

    public void replace(int position, QMedia media) {
        mediaList.set(position, media);
        hasModified = true;
        // Only the replaced cell changes, so a single-item notification is enough.
        notifyItemChanged(position);
    }

    public boolean isEmpty() {
        return mediaList.isEmpty();
    }

    public boolean hasModified() {
        return hasModified;
    }

    public int getAvailableCount() {
        return MAX_COUNT_OF_PIC - mediaList.size();
    }

    /**
     * Returns the live list itself, so changes made by the caller reach the grid without any
     * notification.
     */
    public List<QMedia> getMedias() {
        return mediaList;
    }

    public QMedia getAvatar() {
        // When there are no pictures, a photo-typed placeholder with an empty url stands in;
        // otherwise the first cell counts as the avatar.
        if (mediaList.isEmpty()) {
            return new QMedia("", QMedia.TYPE_PHOTO);
        }

        return mediaList.get(0);
    }

    public void setEditCallback(AvatarEditCallback editCallback) {
        this.editCallback = editCallback;
    }

}
