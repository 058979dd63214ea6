/*
 * Backs the emotion management grid: an add tile at position 0, then one cell per emotion at index
 * position minus 1, five to a row. Selection is tracked by emojiId in selectionMap, so it survives
 * rebinding. While edit mode is on, tapping a cell toggles its selection, refreshes that one cell
 * and reports the emotion to the selection listener. getSelectedEmotions later reads the chosen
 * emotions and can delete them from the shared list. Leaving edit mode clears all selections.
 */
package io.miao.ydchat.manager.im.extensions.emotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.torletor.core.adapter.ViewHolder;

public class UserEmotionEditAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ADD_EMOTION = 2;
    private static final int TYPE_EMOTION = 3;

    private boolean editMode;
    private final List<Emotion> emotions;
    /**
     * Keys are emojiId values; an id that is absent reads as not selected.
     */
    private final Map<String, Boolean> selectionMap;

    private OnAddEmotionListener onAddEmotionListener;

    public UserEmotionEditAdapter(List<Emotion> emotions) {
        this.emotions = emotions;
        this.selectionMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        EmotionHolder holder;
        switch (viewType) {
            case TYPE_ADD_EMOTION:
                AddEmotionHolder addEmotionHolder = new AddEmotionHolder(inflater.inflate(R.layout.item_user_emotion_edit_add, parent, false));
                addEmotionHolder.itemView.setOnClickListener(view -> FastClickDetector.detect(() -> {
                    if (onAddEmotionListener == null) {
                        return;
                    }
                    onAddEmotionListener.onAddEmotion();
                }));
                return addEmotionHolder;
            default:
                holder = new EmotionHolder(inflater.inflate(R.layout.item_user_emotion_edit, parent, false));
                // Clicks are ignored outside edit mode, so the grid is display-only until
                // setEditMode(true).
                holder.itemView.setOnClickListener(view -> {
                    if (!editMode) {
                        return;
                    }
                    int position = holder.getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // Subtracts 1 for the add tile, so adapter position 3 is emotions.get(2).
                    Emotion emotion = emotions.get(position - 1);
                    selectionMap.put(emotion.emojiId, !isSelected(emotion));
                    // Rebinding just this holder redraws its check mark without notifying the
                    // whole adapter.
                    onBindViewHolder(holder, position);
                    if (onEmotionSelectionChangedListener != null)
                        onEmotionSelectionChangedListener.onEmotionSelectionChanged(emotion);
                });
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof EmotionHolder) {
            Emotion emotion = emotions.get(position - 1);
            holder.image(R.id.ivEmotion, QImageLoader.getThumbnailUrl(emotion.url));
            holder.setVisibility(R.id.ivSelection, editMode ? View.VISIBLE : View.INVISIBLE);
            holder.image(R.id.ivSelection, isSelected(emotion) ? R.mipmap.ic_user_emotion_edit_selected : R.mipmap.ic_user_emotion_edit_normal);
        }
    }

    private boolean isSelected(Emotion emotion) {
        // Map.get returns null for an unseen id, so the null check avoids unboxing null and
        // defaults to false.
        return selectionMap.get(emotion.emojiId) != null ? selectionMap.get(emotion.emojiId) : false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        // Same-value calls return early above, so the redraw in removeSelections runs only when
        // the mode actually flips.
        this.editMode = editMode;
        removeSelections();
    }

    public void removeSelections() {
        // Clearing happens only when edit mode is off; switching it on keeps the map and just
        // redraws so the check marks appear.
        if (!editMode) {
            selectionMap.clear();
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Passing false only counts; the list and the map are left unchanged.
        return getSelectedEmotions(false).size();
    }

    public List<Emotion> getSelectedEmotions(boolean removeSelected) {
        List<Emotion> items = new ArrayList<>();
        // An explicit iterator is needed because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<Emotion> iterator = emotions.iterator();
        while (iterator.hasNext()) {
            Emotion emotion = iterator.next();
            if (isSelected(emotion)) {
                items.add(emotion);
                if (removeSelected) {
                    iterator.remove();
                }
            }
        }
        // With removeSelected true, the deleted ids leave the map and the grid redraws. Example:
        // emotions [A, B, C] with B selected returns [B], leaves [A, C] in the shared list and 3
        // items in the grid.
        if (removeSelected) {
            for (Emotion item : items) {
                selectionMap.remove(item.emojiId);
            }
            notifyDataSetChanged();
        }
        return items;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows it.
        return emotions.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() != null) {
            return;
        }
        // Installed only when the host set no layout manager; every cell takes one of five
        // columns.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 5));
    }

    public void setOnAddEmotionListener(OnAddEmotionListener listener) {
        this.onAddEmotionListener = listener;
    }

    private OnEmotionSelectionChangedListener onEmotionSelectionChangedListener;

    public void setOnEmotionSelectionChangedListener(OnEmotionSelectionChangedListener listener) {
        this.onEmotionSelectionChangedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_ADD_EMOTION;
            default:
                return TYPE_EMOTION;
        }
    }

    private static class AddEmotionHolder extends ViewHolder {
        public AddEmotionHolder(View itemView) {
            super(itemView);
        }
    }

    private static class EmotionHolder extends ViewHolder {
        public EmotionHolder(View itemView) {
            super(itemView);
        }
    }
}
