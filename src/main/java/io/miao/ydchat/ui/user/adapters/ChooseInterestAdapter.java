/*
 * Binds interest tags in a SelectionAdapter, styling each tag's text colour and background
 * drawable by whether it is selected.
 */
package io.miao.ydchat.ui.user.adapters;

import android.content.Context;

import io.miao.ydchat.R;

import java.util.List;

import org.torletor.core.adapter.SelectionAdapter;
import org.torletor.core.adapter.ViewHolder;

public class ChooseInterestAdapter extends SelectionAdapter <String> {

    public ChooseInterestAdapter(Context context, List <String> dataList) {
        super(context, R.layout.item_choose_interest, dataList, 101);
    }

    @Override
    protected void onBindData(ViewHolder holder, int position, String item, boolean selected, boolean selectable) {
        // Selected and unselected tags get different opaque text colours, and the background
        // drawable switches with them.
        holder.textColor(R.id.content, selected ? 0xfffb8220 : 0xffbbb9bb);
        holder.background(R.id.content, selected ? R.drawable.bg_interest_choose : R.drawable.bg_interest_tag_stroke);
        holder.text(R.id.content, item);
    }
}
