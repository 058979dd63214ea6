/*
 * Shows the user's interests as coloured tags after a leading add tile at position 0. The holder
 * class decides the binding: AddHolder gets a click that calls AddInterestCallback, and
 * InterestHolder gets the text plus a colour from a three-way cycle. Interests arrive only through
 * setData, which copies them.
 */
package io.miao.ydchat.ui.user.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.ui.user.interfaces.AddInterestCallback;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.widgets.SuperTextView;

public class ProfileInterestAdapter extends RecyclerView.Adapter <ViewHolder> {

    /**
     * Interest i appears at adapter position i + 1, behind the add tile.
     */
    private final List <String> interests = new ArrayList <>();
    private AddInterestCallback addInterestCallback;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // TYPE_ADD is returned only for position 0.
        if (viewType == TYPE_ADD) {
            AddHolder holder = new AddHolder(layoutInflater.inflate(R.layout.item_edit_interest_add, parent, false));
            holder.itemView.setOnClickListener(v -> {
                // Without a callback the tap does nothing.
                if (addInterestCallback == null) return;
                FastClickDetector.detect(() -> addInterestCallback.onAddInterest());
            });
            return holder;
        } else {
            return new InterestHolder(layoutInflater.inflate(R.layout.item_edit_interest, parent, false));
        }
    }

    private static final int TYPE_ADD = 1;
    private static final int TYPE_INTEREST = 2;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only InterestHolder rows carry data; the add tile is skipped.
        if (holder instanceof InterestHolder) {
            SuperTextView superTextView = holder.itemView.findViewById(R.id.content);
            // The colour follows the adapter position, which counts the add tile: interests [a, b,
            // c] sit at positions 1, 2, 3 and get cases 1, 2, 0.
            switch (position % 3) {
                case 0:
                    // In each case the fill uses a translucent 0x2B alpha and the text colour is
                    // fully opaque.
                    holder.textColor(R.id.content, Color.parseColor("#FFF85D3E"));
                    superTextView.setFillColor(Color.parseColor("#2BF85C3D"));
                    break;
                case 1:
                    superTextView.setFillColor(Color.parseColor("#2BA90BD6"));
                    holder.textColor(R.id.content, Color.parseColor("#FFD028E9"));
                    break;
                case 2:
                    superTextView.setFillColor(Color.parseColor("#2B4FB809"));
                    holder.textColor(R.id.content, Color.parseColor("#FF4FB809"));
                    break;
                default:
                    break;
            }
            // Minus one skips the add tile at position 0.
            holder.text(R.id.content, interests.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_INTEREST;
    }

    @Override
    public int getItemCount() {
        // One extra for the add tile, which is present even when there are no interests.
        return interests.size() + 1;
    }

    public void setAddInterestCallback(AddInterestCallback addInterestCallback) {
        this.addInterestCallback = addInterestCallback;
    }

    @SuppressLint ("NotifyDataSetChanged")
    public void setData(List <String> interests) {
        this.interests.clear();
        // Copies the elements, so later edits to the caller's list are not seen until the next
        // setData.
        this.interests.addAll(interests);
        notifyDataSetChanged();
    }

    private static class InterestHolder extends ViewHolder {
        public InterestHolder(View itemView) {
            super(itemView);
        }
    }

    private static class AddHolder extends ViewHolder {
        public AddHolder(View itemView) {
            super(itemView);
        }
    }

}
