/*
 * Shows interest tags that cycle through three fill and text colour pairs by position, with no
 * leading tile.
 */
package io.miao.ydchat.ui.user.adapters;

import android.graphics.Color;

import io.miao.ydchat.R;

import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.widgets.SuperTextView;

public class UserInfoInterestAdapter extends FastAdapter <String> {

    public UserInfoInterestAdapter(List <String> interests) {
        super(interests, R.layout.item_user_info_interest);
    }

    @Override
    protected void onBindHolderData(ViewHolder holder, int position, String item) {
        holder.text(R.id.content, item);
        SuperTextView superTextView = holder.itemView.findViewById(R.id.content);
        // The cycle starts at position 0 here: the first interest gets case 0, the second case 1,
        // the fourth case 0 again, one step apart from ProfileInterestAdapter.
        switch (position % 3) {
            case 0:
                superTextView.setFillColor(Color.parseColor("#2BF85C3D"));
                holder.textColor(R.id.content, Color.parseColor("#FFF85D3E"));
                break;
            case 1:
                superTextView.setFillColor(Color.parseColor("#2BA90BD6"));
                holder.textColor(R.id.content, Color.parseColor("#FFD028E9"));
                break;
            case 2:
                superTextView.setFillColor(Color.parseColor("#2B4FB809"));
                holder.textColor(R.id.content, Color.parseColor("#FF4FB809"));
                break;
            // Bound positions are never negative, so position % 3 is only 0, 1 or 2 and this
            // branch is not reached.
            default:
                break;
        }
    }

}
