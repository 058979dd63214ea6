/*
 * Fills a feed item's FrameLayout with a photo grid chosen by image count. Grids are reused across
 * items through one FeedImageLayoutPool per count, created lazily in poolMap. load takes a grid
 * from its pool, then sets a click listener and loads an image for each url. recycle detaches the
 * current grid, clears its images and returns the grid to its pool. Clicks go to the optional
 * ClickHandler.
 */
package io.miao.ydchat.ui.home.home2.tools.image;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.widgets.SquareImageView;

import java.util.HashMap;
import java.util.List;

import org.torletor.core.tools.LogHelper;

/**
 * 朋友圈图片加载以及解决九宫格布局的可复用性的工具类
 */
public class FeedImageHelper {

    public static interface ClickHandler {

        /**
         *
         * @param source 被点击的大图
         * @param position 被点击的大图所在的朋友圈位置索引
         * @param index 被点击的大图的角标
         * @param images 点击位置所在的九宫格布局
         * @param urls 被点击的朋友圈所拥有的url列表
         */
        void onPhotoClicked(ImageView source, int position, int index, List<ImageView> images, List<String> urls);

    }

    private static final int[] LAYOUTS = new int[]{
            R.layout.layout_friend_circle_photo1_wrapped,
            R.layout.layout_friend_circle_photo2,
            R.layout.layout_friend_circle_photo3,
            R.layout.layout_friend_circle_photo4,
            R.layout.layout_friend_circle_photo5,
            R.layout.layout_friend_circle_photo6,
            R.layout.layout_friend_circle_photo7,
            R.layout.layout_friend_circle_photo8,
            R.layout.layout_friend_circle_photo9,
    };

    private final HashMap<Integer, FeedImageLayoutPool> poolMap;
    private final Context context;

    private ClickHandler clickHandler;

    public FeedImageHelper(Context context){
        this.context = context;
        poolMap = new HashMap<>();
    }

    public void load(final FrameLayout grid, final int position, List<String> urls) {
        // Clearing first means a null or empty url list leaves the frame blank instead of showing
        // the previous item's grid.
        grid.removeAllViews();

        if(urls == null || urls.isEmpty()) return;

        FeedImageLayoutPool pool = getPoolByCount(urls.size());
        final ViewGroup layout = pool.obtain();
        grid.addView(layout);

        SquareImageView img;
        // Child i shows url i, so the layout for n images needs at least n SquareImageView
        // children.
        for(int i = 0, c = urls.size(); i < c; i++){
            img = (SquareImageView) layout.getChildAt(i);

            final int index = i;
            img.setOnClickListener(v -> {
                if(clickHandler != null){
                    //noinspection unchecked
                    final List<ImageView> images = (List<ImageView>) layout.getTag();
                    // The image list comes from the layout's tag, where produce stored it. The
                    // position and index were captured when the listener was set.
                    clickHandler.onPhotoClicked((ImageView) v, position, index, images, urls);
                }
            });

            QImageLoader.load(img, urls.get(i));
        }
    }

    public void recycle(FrameLayout grid) {
        if(grid.getChildCount() == 0) return;

        // 回收上一个朋友圈的九宫格布局。
        // 不管内部是否存在九宫格或单图布局，都进行回收。
        ViewGroup oldGrid = (ViewGroup) grid.getChildAt(0);
        grid.removeView(oldGrid);

        // 清空所有九宫格图片的内容后才可以进行下一次的使用
        SquareImageView iv;
        // The pool is chosen by child count, so a grid returns to the pool it came from only when
        // the layout for n images has exactly n children.
        int count = oldGrid.getChildCount();
        for(int i = 0; i < count; i++){
            iv = (SquareImageView) oldGrid.getChildAt(i);
            iv.setTag(null);
            // This clearing keeps a reused grid from showing an earlier feed's images.
            iv.setImageBitmap(null);
        }

        getPoolByCount(count).recycle(oldGrid);
        LogHelper.e(String.format("回收-%s图片布局", count));
    }

    private FeedImageLayoutPool getPoolByCount(final int count) {
        FeedImageLayoutPool pool = poolMap.get(count);
        if(pool == null){
            LogHelper.e(String.format("创建-%s图片布局", count));
            // LAYOUTS is indexed from one image, so a count of 3 maps to LAYOUTS[2]; the count
            // must be between 1 and 9.
            pool = new FeedImageLayoutPool(context, LAYOUTS[count - 1]);
            poolMap.put(count, pool);
        }

        return pool;
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }
}
