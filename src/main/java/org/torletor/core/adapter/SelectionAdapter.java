/*
 * A RecyclerView adapter that tracks which rows the user picked, in either single or multi
 * selection mode fixed by the constructor. A click listener on each row updates the state: one
 * position in single mode, or a position-to-item map in multi mode. It then rebinds the affected
 * holders through preBindData and notifies the listener. Subclasses draw rows in onBindData from
 * the isSelect flag and the click-origin flag. The public setters change state and then call
 * notifyDataSetChanged. checkSelectionType guards every mode-specific method and throws
 * IllegalStateException when the adapter is in the other mode.
 */
package org.torletor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torletor.core.tools.ToastHelper;

public class SelectionAdapter<DATA> extends RecyclerView.Adapter<ViewHolder> {
    public static final int TYPE_SINGLE_SELECTION_MODE = 100;//单选模式
    public static final int TYPE_MULTI_SELECTION_MODE = 101;//多选模式

    private Context context;
    private int layoutRes;
    private List<DATA> dataList;

    /**
     * When true, taps are ignored, but existing selection state is still rendered.
     */
    private boolean isDisplayMode;
    /**
     * Single mode only; -1 means nothing is selected.
     */
    private int selectionPosition;
    /**
     * Zero or negative means no limit; with 3, a fourth pick is refused with a toast.
     */
    private int maxSelection = -1;
    private int selectionType;//多选模式或者单选模式设置
    /**
     * Keys are adapter positions. The map exists only in multi mode, so in single mode it stays
     * null.
     */
    private HashMap<Integer, DATA> selectionPositionMap;
    /**
     * The most recent holder bound as selected; it lets a click redraw the previously selected row
     * without a full refresh.
     */
    private ViewHolder lastHolder;
    private SingleSelectionListener<DATA> singleSelectionListener;
    private MultiSelectionListener<DATA> multiSelectionListener;

    /**
     * @param context       上下文
     * @param layoutRes     布局文件
     * @param dataList      数据集
     * @param selectionType 选择模式 {@link #TYPE_SINGLE_SELECTION_MODE} or {@link #TYPE_MULTI_SELECTION_MODE}
     */
    public SelectionAdapter(Context context, int layoutRes, List<DATA> dataList, int selectionType) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.dataList = dataList;
        this.selectionType = selectionType;
        // Any type other than the multi constant leaves the map null.
        if(selectionType == TYPE_MULTI_SELECTION_MODE) {
            selectionPositionMap = new HashMap<>();
        }else {
            this.selectionPosition = -1;
        }
    }

    /**
     * 设置为显示模式，不会具有选择功能
     */
    public void setDisplayMode(boolean displayMode) {
        isDisplayMode = displayMode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if(isDisplayMode) return;
            // The position is read at click time because the holder may have been rebound to
            // another row since it was created.
            int adapterPosition = holder.getAdapterPosition();
            // A negative position means the holder is no longer tied to a row, for example while
            // it is being removed.
            if(adapterPosition<0) return;
            if(selectionType == TYPE_SINGLE_SELECTION_MODE) {
                //单选模式
                if(selectionPosition == adapterPosition) return;
                // Example: with row 2 selected, tapping row 5 sets the selection to 5, redraws row
                // 2 as unselected, redraws row 5 as selected, and reports item 5 with true.
                int oldSelection = selectionPosition;
                selectionPosition = adapterPosition;
                //取消掉之前选中的数据
                // Only while lastHolder still shows the old selection; once recycled for another
                // row, that row is bound afresh when it shows again.
                if(lastHolder!=null&&oldSelection>=0&&lastHolder.getAdapterPosition()==oldSelection) {
                    preBindData(lastHolder, oldSelection, true);
                }
                preBindData(holder, adapterPosition, true);
                if(singleSelectionListener!=null) {
                    singleSelectionListener.onSingleSelectionChanged(dataList.get(holder.getAdapterPosition()),holder.getAdapterPosition(),true);
                }
            }else if(selectionType == TYPE_MULTI_SELECTION_MODE) {
                //多选模式
                if (selectionPositionMap.get(adapterPosition) == null) { //没选中
                    // The count comes from the map, so it already includes picks made through
                    // addSelection or selectAll.
                    int selectedCount = getSelectedDataList().size();
                    // Only new picks are capped; deselecting always goes through the else branch.
                    if (maxSelection > 0 && selectedCount >= maxSelection) {
                        ToastHelper.show(String.format("最多只能选择%s个",maxSelection));
                        return;
                    }
                    selectionPositionMap.put(adapterPosition, dataList.get(adapterPosition));
                } else {
                    //选中了 = 取消
                    selectionPositionMap.remove(adapterPosition);
                }
                // Only the tapped holder is redrawn; other rows are unaffected in multi mode.
                preBindData(holder, adapterPosition, true);
                notifyMultiSelectionChanged(true);
            }else {
                throw new IllegalStateException("列表模式有误");
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Framework-driven binds report false, so subclasses can tell them apart from click
        // redraws.
        preBindData(holder,position,false);
    }

    /**
     * Works out the selected flag from whichever state the mode uses, then forwards to the
     * subclass hook.
     */
    private void preBindData(ViewHolder holder, int position,boolean isNeedDispatchByClick) {
        final boolean isSelect;
        if(selectionType == TYPE_SINGLE_SELECTION_MODE) {
            isSelect = position == selectionPosition;
        }else {
            isSelect = selectionPositionMap.containsKey(position);
        }
        // Any bind of a selected row, whether framework- or click-driven, makes that holder the
        // one a later single-mode click will redraw.
        if(isSelect) lastHolder = holder;
        onBindData(holder, position, dataList.get(position), isSelect, isNeedDispatchByClick);
    }

    /**
     * 多选模式下有效
     */
    public void setMaxSelection(int max) {
        this.maxSelection = max;
    }

    public boolean hasSelected() {
        // Single mode checks for a non-negative position; multi mode checks for a non-empty map.
        return selectionType == TYPE_SINGLE_SELECTION_MODE ? selectionPosition >= 0 : selectionPositionMap.size() > 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 设置单选模式下的当前被选位置
     */
    public void setSingleSelection(int singleSelection) {
        checkSelectionType(TYPE_SINGLE_SELECTION_MODE);
        // Setting the current value again triggers neither a refresh nor the listener.
        if (selectionPosition == singleSelection) return;
        selectionPosition = singleSelection;
        notifyDataSetChanged();
        // A negative value clears the selection without calling the listener. A value at or beyond
        // the list size throws from dataList.get.
        if(singleSelectionListener!=null&&!dataList.isEmpty()&&selectionPosition>=0) {
            singleSelectionListener.onSingleSelectionChanged(dataList.get(singleSelection),singleSelection,false);
        }
    }

    /**
     * 如果是多选模式，则设置特定位置被选中
     */
    public void addSelection(int... positions) {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        // On an empty list the call does nothing. Out-of-range positions throw from dataList.get,
        // and repeated positions overwrite the same key. This method does not call the
        // multi-selection listener.
        if(getItemCount()==0) return;
        for (int position : positions) {
            selectionPositionMap.put(position, dataList.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * 多选模式下选择所有条目
     */
    public void selectAll() {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        if (getItemCount() == 0) return;
        // Every index becomes a key, so afterwards the map size equals the list size.
        for (int i = 0; i < dataList.size(); i++) {
            DATA data = dataList.get(i);
            selectionPositionMap.put(i, data);
        }
        notifyDataSetChanged();
        notifyMultiSelectionChanged(false);
    }

    /**
     * 多选模式下 解除所有选择
     */
    public void deselect() {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        if (getItemCount() == 0) return;
        // The refresh and the listener fire only if something was actually selected.
        if (!selectionPositionMap.isEmpty()) {
            selectionPositionMap.clear();
            notifyDataSetChanged();
            notifyMultiSelectionChanged(false);
        }
    }

    public boolean hasSelectedAll() {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        // Compares counts only. For example, 3 selected keys against a 3-item list gives true.
        return selectionPositionMap.size() == dataList.size();
    }

    public int getSelectionPosition() {
        checkSelectionType(TYPE_SINGLE_SELECTION_MODE);
        return selectionPosition;
    }

    /**
     * 多选模式下，当前已选择的对象
     */
    public List<DATA> getSelectedDataList() {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        List<DATA> list = new ArrayList<>();
        // Items are looked up in the current list by position, not taken from the stored map
        // values. Their order follows HashMap key iteration.
        for (Integer integer : getSelectionPositionMap().keySet()) {
            list.add(dataList.get(integer));
        }
        return list;
    }

    /**
     * 多选模式下，Map结构的数据
     */
    public HashMap<Integer, DATA> getSelectionPositionMap() {
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        // Returns the adapter's own map; changes a caller makes are not followed by a refresh.
        return selectionPositionMap;
    }

    private void checkSelectionType(int selectionType) {
        // The message describes the mode that was required. It is thrown only when that mode
        // differs from the adapter's.
        String errorMsg;
        if(selectionType == TYPE_SINGLE_SELECTION_MODE) {
            errorMsg = "当前方法仅在单选模式下使用！";
        }else if(selectionType == TYPE_MULTI_SELECTION_MODE) {
            errorMsg = "当前方法仅在多选模式下使用！";
        }else {
            errorMsg = "当前列表模式有误！";
        }
        if(selectionType!=this.selectionType) throw new IllegalStateException(errorMsg);
    }

    /**
     * The subclass binding hook. isNeedDispatchByClick is true only for redraws triggered by a
     * tap.
     */
    protected void onBindData(ViewHolder holder, int position, DATA data, boolean isSelect,boolean isNeedDispatchByClick) {
    }

    /**
     * No mode check here. It returns the adapter so calls can be chained.
     */
    public SelectionAdapter<DATA> setSingleSelectionListener(SingleSelectionListener<DATA> singleSelectionListener) {
        this.singleSelectionListener = singleSelectionListener;
        return this;
    }

    private void notifyMultiSelectionChanged(boolean byClick) {
        if(multiSelectionListener==null) return;
        multiSelectionListener.noMultiSelectionChanged(byClick);
    }

    public void setMultiSelectionListener(MultiSelectionListener<DATA> multiSelectionListener) {
        // Throws if the adapter is in single mode.
        checkSelectionType(TYPE_MULTI_SELECTION_MODE);
        this.multiSelectionListener = multiSelectionListener;
    }

    public interface SingleSelectionListener<T> {
        /**
         * The third argument is true for taps and false for setSingleSelection.
         */
        void onSingleSelectionChanged(T selection,int position,boolean isNeedDispatchByClick);
    }

    public interface MultiSelectionListener<T> {
        /**
         * byClick is true for taps and false for selectAll and deselect.
         */
        void noMultiSelectionChanged(boolean byClick);
    }
}
