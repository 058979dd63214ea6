/*
 * Backs a fixed five-slot list for uploading photos. Slots at positions below the number of stored
 * keys show the photo for that key, loaded through its avatar URL, and the remaining slots act as
 * add buttons. Tapping an add slot reports through OnAddPhotoCallback, and tapping a photo slot
 * reports its position through OnReplacePhotoCallback; both taps pass through FastClickDetector.
 * Callers then change the stored keys with add or replace, each of which refreshes the list.
 */
package io.miao.ydchat.ui.account.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.account.interfaces.OnAddPhotoCallback;
import io.miao.ydchat.ui.account.interfaces.OnReplacePhotoCallback;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class UploadPhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Holds the photo keys in display order, so position i shows keys[i]. Only the first five can
     * appear, because the item count is fixed at 5.
     */
    private final ArrayList<String> keys = new ArrayList<>();
    private OnAddPhotoCallback onAddPhotoCallback;
    private OnReplacePhotoCallback onReplacePhotoCallback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 is an add slot and any other type is a photo slot. Both inflate the same layout
        // and differ only in click handling and binding.
        if (viewType == 1) {
            ViewHolder holder = new AddPhotoHolder(inflater.inflate(R.layout.item_avatar_edit_add, parent, false));
            holder.itemView.setOnClickListener(view -> FastClickDetector.detect(() -> {
                if (onAddPhotoCallback == null) return;
                onAddPhotoCallback.onAddPhoto();
            }));
            return holder;
        } else {
            ViewHolder holder = new PhotoHolder(inflater.inflate(R.layout.item_avatar_edit_add, parent, false));
            holder.itemView.setOnClickListener(view -> FastClickDetector.detect(() -> {
                // The position is read at click time rather than captured, because the holder may
                // be rebound to another position. A negative value means the holder has no current
                // adapter position.
                int position = holder.getAdapterPosition();
                if (position < 0) return;
                if (onReplacePhotoCallback == null) return;
                onReplacePhotoCallback.onReplacePhoto(position);
            }));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Add slots need no binding; only photo slots load an image, using the key at the same
        // position.
        if (holder instanceof PhotoHolder) {
            String key = keys.get(position);
            QImageLoader.load(holder.findViewById(R.id.image), QImageLoader.getAvatarUrl(key));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 keys, positions 0 and 1 are photos (type 2) and positions 2 to 4 are
        // add slots (type 1).
        if (position < keys.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public void add(List<String> list) {
        // Appends rather than replaces, and refreshes the whole list because slots may change
        // type.
        keys.addAll(list);
        notifyDataSetChanged();
    }

    public void replace(int position, String thumbUrl) {
        // position must be an existing key index, or ArrayList.set throws
        // IndexOutOfBoundsException.
        keys.set(position, thumbUrl);
        notifyItemChanged(position);
    }

    public ArrayList<String> getKeys() {
        // Returns the live list rather than a copy, so changes made through it do not trigger the
        // refresh calls above.
        return keys;
    }

    public void setOnAddPhotoCallback(OnAddPhotoCallback onAddPhotoCallback) {
        this.onAddPhotoCallback = onAddPhotoCallback;
    }

    public void setOnReplacePhotoCallback(OnReplacePhotoCallback onReplacePhotoCallback) {
        this.onReplacePhotoCallback = onReplacePhotoCallback;
    }

    private static class PhotoHolder extends ViewHolder {

        public PhotoHolder(View itemView) {
            super(itemView);
        }
    }

    private static class AddPhotoHolder extends ViewHolder {

        public AddPhotoHolder(View itemView) {
            super(itemView);
        }
    }
}
