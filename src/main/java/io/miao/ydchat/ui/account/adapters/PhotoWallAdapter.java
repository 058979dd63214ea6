/*
 * Shows a looping wall of backgrounds taken from a list of integer ids passed to the holder's
 * background setter. The reported item count is so large that scrolling appears to have no end.
 */
package io.miao.ydchat.ui.account.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;

import java.util.List;

import org.torletor.core.adapter.ViewHolder;

public class PhotoWallAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<Integer> users;

    public PhotoWallAdapter(List<Integer> users) {
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_login_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position wraps around the list; for example, with 3 entries, position 7 shows entry
        // 1.
        holder.background(R.id.img_bg, users.get(position % users.size()));
    }

    @Override
    public int getItemCount() {
        // An empty list yields no items, which also keeps the modulo above from dividing by zero.
        // Otherwise the count is Integer.MAX_VALUE.
        return users.size() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
