/*
 * Binds menu entries to list rows: each row shows the entry's title text and its picture as a
 * background. Taps are handled by MenuItemClickListener, which reaches the owning fragment through
 * the public fragment field.
 */
package io.miao.ydchat.ui.home

import android.content.Context

import io.miao.ydchat.R
import io.miao.ydchat.bean.MenuBean

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder

class MenuAdapter(
    val fragment: Home4Fragment,
    context: Context, list: MutableList<MenuBean>,
    layoutId: Int
) : FastAdapter<MenuBean>(context, list, layoutId) {

    /**
     * One listener per holder, attached at creation; it reads the position at click time, so rows
     * that are recycled and rebound still resolve to the right entry.
     */
    override fun onHolderCreated(holder: ViewHolder) {
        holder.itemView.setOnClickListener(MenuItemClickListener(this, holder))
    }

    override fun onBindHolderData(holder: ViewHolder, position: Int, mMenuBean: MenuBean) {
        holder.text(R.id.mMyself_tv_title, mMenuBean.title)
        holder.background(R.id.img_menu, mMenuBean.picId)
    }

}
