/*
 * Inflates the comment-list header layout through the static create factory, passing false so the
 * parent does not attach the view itself; the holder keeps no data and binding sets nothing.
 */
package io.miao.ydchat.ui.home.home2.adapters.Holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.miao.ydchat.R;

import org.torletor.core.adapter.ViewHolder;

public class CommentHeaderHolder extends ViewHolder {
    public static CommentHeaderHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CommentHeaderHolder(inflater.inflate(R.layout.item_feed_comment_header, parent, false));
    }

    private CommentHeaderHolder(View itemView) {
        super(itemView);
    }

    public void bindData() {

    }
}
