/*
 * A generic RecyclerView adapter that inflates one layout resource for every row and hands each
 * row's item to subclass hooks. onCreateViewHolder wraps the inflated view in a ViewHolder and
 * calls onHolderCreated once per new holder. onBindViewHolder passes the position and item to
 * onBindHolderData. The list is kept by reference, so its size is read afresh on every
 * getItemCount call.
 */
package org.torletor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @desc 大部分场景，都可以用这个适配器
 */
public class FastAdapter<DATA> extends RecyclerView.Adapter<ViewHolder> {
    private Context              context;
    private LayoutInflater       layoutInflater;
    private int                  layoutResource;
    private List<DATA>           dataList;

    public FastAdapter(List<DATA> dataList, @LayoutRes int layoutResource) {
        this.dataList = dataList;
        this.layoutResource = layoutResource;
    }

    public FastAdapter(Context context, List<DATA> dataList, @LayoutRes int layoutResource) {
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is built from the first parent's context and then reused for every later
        // holder.
        if(layoutInflater==null) layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params resolve.
        ViewHolder holder = new ViewHolder(layoutInflater.inflate(layoutResource,parent,false));
        onHolderCreated(holder);
        return holder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Items that are null, or equal to the empty string, skip onBindHolderData, so the holder
        // keeps whatever an earlier bind left in it.
        if(dataList.get(position)==null||"".equals(dataList.get(position))) return ;
        onBindHolderData(holder,position,dataList.get(position));
    }

    public List<DATA> getDataList() { return dataList; }

    protected void onBindHolderData(ViewHolder holder, int position, DATA data) {

    }

    protected void onHolderCreated(ViewHolder holder) {

    }
}
