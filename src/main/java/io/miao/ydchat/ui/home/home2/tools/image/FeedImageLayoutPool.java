/*
 * Inflates copies of one grid layout resource for ObjectPool, which FeedImageHelper uses to obtain
 * and recycle grids. Each layout it produces keeps a list of its direct ImageView children, in
 * child order, in its tag.
 */
package io.miao.ydchat.ui.home.home2.tools.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.miao.ydchat.tools.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片布局缓存池
 */
public class FeedImageLayoutPool extends ObjectPool<ViewGroup> {

    private final Context context;
    private final int layoutRes;
    private final LayoutInflater inflater;

    public FeedImageLayoutPool(Context context, int res) {
        this.context = context;
        layoutRes = res;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 在布局的 {@link ViewGroup#getTag()}中缓存了每个图片对象。
     * @return 一个从布局 {@link #layoutRes} 构建的九宫格图片布局
     */
    @Override
    public ViewGroup produce() {
        // Inflating with no parent returns the unattached root itself, so FeedImageHelper can add
        // it to any frame later.
        final ViewGroup layout = (ViewGroup) inflater.inflate(layoutRes, null);

        // 缓存九宫格图片对象至布局的Tag内。
        List<ImageView> images = new ArrayList<>();
        for(int i = 0, c = layout.getChildCount(); i < c; i++){
            // Every direct child is cast, so the layout may contain only ImageView children.
            images.add((ImageView) layout.getChildAt(i));
        }
        layout.setTag(images);
        return layout;
    }
}
