/*
 * Shows the user's collected emotions in a five-column grid with two fixed cells in front: a
 * full-width header at position 0, and an add tile at position 1 that opens
 * UserEmotionManageActivity. Every later position maps to the emotion at index position minus 2.
 * The click handler, onBindViewHolder, getItemCount and getItemViewType must keep that offset in
 * step. Taps on emotion cells go to the listener set through setOnItemClickListener.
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

import java.util.List;

import org.torletor.core.adapter.OnItemClickListener;
import org.torletor.core.adapter.ViewHolder;

public class UserEmotionAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ADD_EMOTION = 2;
    private static final int TYPE_EMOTION = 3;

    /**
     * Held by reference; the owner changes this list and then notifies the adapter.
     */
    private List<Emotion> emotions;
    private OnItemClickListener<Emotion> onItemClickListener;

    public UserEmotionAdapter(List<Emotion> emotions) {
        this.emotions = emotions;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new ViewHolder(inflater.inflate(R.layout.item_user_emotion_header, parent, false));
            case TYPE_ADD_EMOTION:
                AddEmotionHolder addEmotionHolder = new AddEmotionHolder(inflater.inflate(R.layout.item_user_emotion_add, parent, false));
                addEmotionHolder.itemView.setOnClickListener(view -> FastClickDetector.detect(() -> UserEmotionManageActivity.start(view.getContext())));
                return addEmotionHolder;
            default:
                EmotionHolder holder = new EmotionHolder(inflater.inflate(R.layout.item_user_emotion, parent, false));
                holder.itemView.setOnClickListener(v -> FastClickDetector.detect(200, () -> {
                    if (onItemClickListener == null) {
                        return;
                    }
                    // Removes the two fixed cells from the count, so adapter position 4 becomes
                    // emotions.get(2). A missing position of -1 becomes -3 and is dropped.
                    int position = holder.getAdapterPosition() - 2;
                    if (position < 0) {
                        return;
                    }
                    Emotion emotion = emotions.get(position);
                    onItemClickListener.onItemClick(holder, position, emotion);
                }));
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof EmotionHolder) {
            holder.image(R.id.ivEmotion, QImageLoader.getThumbnailUrl(emotions.get(position - 2).url));
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed cells plus one per emotion, so an empty list still yields the header and the
        // add tile (2 items).
        return emotions.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // A layout manager the host already set is kept; the grid and its span lookup are
        // installed only when none exists.
        if (recyclerView.getLayoutManager() != null) {
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header fills all 5 columns; every other cell takes one.
                if (position == 0) {
                    return 5;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setOnItemClickListener(OnItemClickListener<Emotion> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the fixed cells; everything from 2 on is an emotion.
        switch (position) {
            case 0:
                return TYPE_HEADER;
            case 1:
                return TYPE_ADD_EMOTION;
            default:
                return TYPE_EMOTION;
        }
    }

    /**
     * Separate holder classes let onBindViewHolder tell cell kinds apart with instanceof; only
     * EmotionHolder gets an image bound.
     */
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
