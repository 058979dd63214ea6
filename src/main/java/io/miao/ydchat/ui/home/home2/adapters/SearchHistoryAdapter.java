/*
 * Lists past search entries as text rows and reports a tapped entry to an optional
 * OnItemClickListener.
 */
package io.miao.ydchat.ui.home.home2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.history.SearchHistoryBean;

import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {

    /**
     * Held by reference, so the caller's later changes to the list appear once the adapter is
     * notified.
     */
    private List<SearchHistoryBean> historyList;
    private OnItemClickListener onItemClickListener;

    public SearchHistoryAdapter(List<SearchHistoryBean> historyList) {
        this.historyList = historyList;
    }

    static class Holder extends ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        Holder holder = new Holder(inflate.inflate(R.layout.item_search_history, parent, false));
        // The listener is attached once per holder and reads the current adapter position at tap
        // time, so it stays correct after rows move. Taps on a row with no position, or taps
        // before a listener is set, are ignored.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(historyList.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text(R.id.text, historyList.get(position).content);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Can be set or replaced at any time, since clicks read this field when they happen; null
        // turns click reporting off.
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SearchHistoryBean searchHistoryBean);
    }
}
