/*
 * Lets a drag handler ask which cells may be dragged or dropped onto, and have the data source
 * reorder itself on a swap; AvatarEditAdapter implements it.
 */
package io.miao.ydchat.ui.user.adapters.avatar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface AvatarTouchStateProvider {
    boolean canMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder);

    boolean canSwap(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder);

    void swap(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder);
}
