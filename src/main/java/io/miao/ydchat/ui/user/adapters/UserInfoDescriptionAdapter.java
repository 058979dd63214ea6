/*
 * Renders each label and value pair as one HTML line, with the value in colour #333.
 */
package io.miao.ydchat.ui.user.adapters;

import android.text.Html;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.Pair;

import java.util.List;

import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;

public class UserInfoDescriptionAdapter extends FastAdapter <Pair <String, String>> {

    public UserInfoDescriptionAdapter(List <Pair <String, String>> list) {
        super(list, R.layout.item_user_description);
    }

    @Override
    protected void onBindHolderData(ViewHolder holder, int position, Pair <String, String> item) {
        // Only the value is escaped, so markup in it shows as text: ("Age", "<b>") displays "Age:
        // <b>". The label is parsed as HTML.
        holder.text(R.id.content, Html.fromHtml(String.format("%s: <font color='#333'>%s</font>", item.first, Html.escapeHtml(item.second))));
    }

}
