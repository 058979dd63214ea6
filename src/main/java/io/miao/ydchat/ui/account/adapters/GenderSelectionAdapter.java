/*
 * Adapts a fixed two-item list, the Chinese labels for "boy" and "girl", to the library's
 * SelectionAdapter. Each row shows its title, an icon chosen by position, and a check mark only
 * while the row is selected.
 */
package io.miao.ydchat.ui.account.adapters;

import android.content.Context;
import android.view.View;

import io.miao.ydchat.R;

import java.util.Arrays;

import org.torletor.core.adapter.SelectionAdapter;
import org.torletor.core.adapter.ViewHolder;

public class GenderSelectionAdapter extends SelectionAdapter<String> {
    private static final int[] ICONS = {R.mipmap.boy, R.mipmap.girl,};

    public GenderSelectionAdapter(Context context) {
        super(context, R.layout.item_gender_selection, Arrays.asList("男生", "女生"), 100);
    }

    @Override
    protected void onBindData(final ViewHolder holder, int position, String item, boolean isSelected, boolean reserve) {
        holder.text(R.id.title, item);
        // Position 0 gets the first icon and every other position the second, so the icon order
        // must match the label order.
        if (position == 0) {
            holder.image(R.id.icon, ICONS[0]);
        } else {
            holder.image(R.id.icon, ICONS[1]);
        }
        holder.setVisibility(R.id.img_select, isSelected ? View.VISIBLE : View.GONE);
    }
}
