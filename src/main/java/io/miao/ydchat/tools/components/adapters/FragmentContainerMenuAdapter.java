/*
 * Shows a list of MenuItem rows, each with an icon and a title, and reports a tap on a row to an
 * optional listener with its position and item. The list is held by reference, so a caller who
 * changes it must notify the adapter.
 */
package io.miao.ydchat.tools.components.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.MenuItem;

import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class FragmentContainerMenuAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, MenuItem item);
    }

    private final List<MenuItem> items;
    private OnMenuItemClickListener onMenuItemClickListener;
    public FragmentContainerMenuAdapter(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_container_menu,parent,false));
        // The click listener is set once per holder and reads the current position at tap time, so
        // it stays correct after rows move.
        holder.itemView.setOnClickListener(v -> {
            // Taps made before a listener is set are ignored.
            if (onMenuItemClickListener == null) return;
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is unbound or its item is pending removal; indexing
            // items with it would throw.
            if (position == RecyclerView.NO_POSITION) return;
            MenuItem item = items.get(position);
            onMenuItemClickListener.onMenuItemClick(position,item);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.image(R.id.icon,item.icon);
        holder.text(R.id.text,item.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * May be called at any time; passing null turns click reporting off.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
