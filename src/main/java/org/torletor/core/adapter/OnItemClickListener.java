/*
 * Callback that receives a clicked row's holder, position and data item.
 */
package org.torletor.core.adapter;

public interface OnItemClickListener<DATA> {
    void onItemClick(ViewHolder holder, int position, DATA data);
}
