/*
 * Shows album thumbnails with an audit-status label, always followed by one add tile that opens
 * AlbumManagementActivity. Data arrives only through setData, which copies the list and refreshes
 * every row.
 */
package io.miao.ydchat.ui.user.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.ui.user.AlbumManagementActivity;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class EditUserAlbumAdapter extends RecyclerView.Adapter <ViewHolder> {

    private static final int TYPE_PIC = 16;
    private static final int TYPE_ADD_PIC = 17;
    /**
     * Owned by the adapter and empty at first, so only the add tile shows until setData runs.
     */
    private final List <QMedia> medias = new ArrayList <>();

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder;
        if (viewType == TYPE_PIC) {
            holder = new ViewHolder(layoutInflater.inflate(R.layout.item_avatar_edit, parent, false));
        } else {
            holder = new ViewHolder(layoutInflater.inflate(R.layout.item_album_management_add, parent, false));
            // Starts the activity with the parent RecyclerView's context.
            holder.itemView.setOnClickListener(v ->
                    AlbumManagementActivity.start(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add tile binds nothing.
        if (getItemViewType(position) != TYPE_PIC) return;
        holder.image(R.id.image, medias.get(position).getThumbnail());
        // A status other than STATUS_DISPLAY shows its status text; STATUS_DISPLAY hides the
        // label.
        if (medias.get(position).status == QMedia.STATUS_DISPLAY) {
            holder.setVisibility(R.id.tv_audit_faile, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audit_faile, View.VISIBLE);
            holder.text(R.id.tv_audit_faile, medias.get(position).getStatusText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < medias.size() ? TYPE_PIC : TYPE_ADD_PIC;
    }

    @Override
    public int getItemCount() {
        // No cap: there is always one extra item at the end, so 3 media give 4 items with the add
        // tile at position 3.
        return medias.size() + 1;
    }

    @SuppressLint ("NotifyDataSetChanged")
    public void setData(List <QMedia> medias) {
        // Copies the elements, so later edits to the caller's list are not seen until the next
        // setData.
        this.medias.clear();
        this.medias.addAll(medias);
        notifyDataSetChanged();
    }

}
