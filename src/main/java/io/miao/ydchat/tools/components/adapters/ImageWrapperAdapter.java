/*
 * Adapter for editing or viewing a list of pictures: contentConverter turns each dataList item
 * into something Glide loads, and in edit mode a trailing add cell shows placeHolder until max is
 * reached. Tapping the add cell calls onAddPictureClickListener; tapping a picture's remove button
 * removes it from dataList and informs onRemovePictureListener. Display mode shows no add cell or
 * remove buttons, and tapping a picture opens BrowseImageActivity when items are strings. setMax,
 * setDisplayMode and setPlaceHolder each refresh the whole list.
 */
package io.miao.ydchat.tools.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.components.BrowseImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.interfaces.ContentConverter;

public class ImageWrapperAdapter<DATA> extends RecyclerView.Adapter<ImageWrapperAdapter.Holder> {

    /**
     * 增加新图片监听器
     */
    public interface OnAddPictureClickListener {

        /**
         * 添加图片按钮被点击时调用
         */
        void onAddPictureClick();
    }

    /**
     * 图片被删除监听器
     */
    public interface OnRemovePictureListener<T> {

        /**
         * 当图片被删除时调用
         * @param position 图片所在的位置
         * @param data 图片的数据
         */
        void onRemovePicture(int position, T data);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivPic)
        ImageView ivPic;

        @BindView(R.id.flRemove)
        FrameLayout flRemove;

        public Holder(View itemView) {
            super(itemView);
            // Fills ivPic and flRemove from itemView; they stay null until this call.
            ButterKnife.bind(this, itemView);
        }
    }

    private Context context;
    private OnAddPictureClickListener onAddPictureClickListener;
    private OnRemovePictureListener<DATA> onRemovePictureListener;
    /**
     * Used by reference: removals here change the caller's list, and changes made outside need a
     * notify call to keep the counts right.
     */
    private List<DATA> dataList;
    private int max; // 允许最多插入的图片数量
    private boolean isDisplayMode; // 是否为显示模式
    private int placeHolder; // 占位图 默认是添加图片的图标
    private ContentConverter<Object, DATA> contentConverter;

    public ImageWrapperAdapter(Context context, List<DATA> dataList, ContentConverter<Object, DATA> contentConverter) {
        this.context = context;
        this.dataList = dataList;
        this.contentConverter = contentConverter;
        // Defaults to the add-picture icon; max starts at 0, which means no limit.
        placeHolder = R.mipmap.ic_add_a_new_pic;
    }

    public void setDisplayMode(boolean displayMode) {
        this.isDisplayMode  = displayMode;
        notifyDataSetChanged();
    }

    /**
     * 设置最多允许插入的图片数量
     */
    public void setMax(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    /**
     * 设置占位图
     */
    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        notifyDataSetChanged();
    }

    /**
     * 设置单击添加图片的监听器
     * @param onAddPictureClickListener 添加图片监听器
     */
    public void setOnAddPictureClickListener(OnAddPictureClickListener onAddPictureClickListener) {
        this.onAddPictureClickListener = onAddPictureClickListener;
    }

    /**
     * 设置单击移除图片的监听器
     * @param onRemovePictureListener 移除图片监听器
     */
    public void setOnRemovePictureListener(OnRemovePictureListener<DATA> onRemovePictureListener) {
        this.onRemovePictureListener = onRemovePictureListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_forum_post_pic, parent, false));
        holder.flRemove.setOnClickListener((View v) -> FastClickDetector.detect(() -> {
            int position = holder.getAdapterPosition();
            // A negative position means the holder is unbound, so the tap is ignored.
            if (position < 0) return;
            // The item is removed from the caller's own list, so the caller sees the removal too.
            // A full list gets its add cell back, so the count stays and that cell is inserted.
            boolean wasMax = isMax();
            DATA data = dataList.remove(position);
            notifyItemRemoved(holder.getAdapterPosition());
            // Example: with max 3 and 3 pictures there are 3 cells; after removal there are 2
            // pictures plus the add cell, still 3, so the add cell is inserted at the last index.
            if (wasMax) notifyItemInserted(getItemCount() - 1);
            if (onRemovePictureListener != null) {
                // The listener gets the position the item had before removal, together with the
                // removed item.
                onRemovePictureListener.onRemovePicture(position, data);
            }
        }));
        holder.itemView.setOnClickListener((View v) -> {
            FastClickDetector.detect(() -> {
                if (holder.getAdapterPosition() < 0) return;
                // Only the trailing add cell, outside display mode and below max, reaches the add
                // listener; every other tap is on a picture.
                if (isDisplayMode || isMax() || holder.getAdapterPosition() != getItemCount() - 1) {
                    // In display mode a picture tap opens the browser at its position, but only
                    // when the first item is a String; other item types do nothing on tap.
                    if (isDisplayMode && dataList.get(0) instanceof String) {
                        // The raw cast requires dataList to be an ArrayList here, or it throws
                        // ClassCastException.
                        BrowseImageActivity.start(context, (ArrayList) dataList, holder.getAdapterPosition());
                    }
                } else {
                    onAddPictureClickListener.onAddPictureClick();
                }
            });
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Uses the same test as the click handler to tell a picture cell from the add cell, so the
        // two must stay in step.
        if (isDisplayMode || isMax() || position != getItemCount() - 1) {
            // GONE hides the remove button in display mode without keeping its space; in edit mode
            // it is shown.
            holder.flRemove.setVisibility(isDisplayMode ? View.GONE : View.VISIBLE);
            Glide.with(context)
                    .load(contentConverter.convert(dataList.get(position)))
                    .into(holder.ivPic);
        } else {
            // INVISIBLE hides the add cell's remove button while keeping its layout space.
            holder.flRemove.setVisibility(View.INVISIBLE);
            Glide.with(context)
                    .load(placeHolder)
                    .into(holder.ivPic);
        }
    }

    /**
     * 如果数据已经添加到最大值则返回true
     */
    public boolean isMax() {
        // A max of 0 or less means no limit, so this is then never true; because it uses ==, a
        // list grown past max from outside counts as not full. Example: max 9 with 9 items returns
        // true.
        return max > 0 && dataList.size() == max;
    }

    @Override
    public int getItemCount() {
        // Example: max 9 with 4 items in edit mode gives 5 cells, 4 pictures plus the add cell;
        // with 9 items it gives 9; display mode always gives the list size.
        return isMax() || isDisplayMode ? dataList.size() : dataList.size() + 1;
    }
}
