/*
 * Base view holder whose subclasses fill their item view from one data object per bindData call.
 */
package io.miao.ydchat.tools.recylcerview;

import android.view.View;

import org.torletor.core.adapter.ViewHolder;

public abstract class DataBindHolder<DATA> extends ViewHolder {

    public DataBindHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(DATA data);
}
