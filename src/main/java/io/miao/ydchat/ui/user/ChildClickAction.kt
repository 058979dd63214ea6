/*
 * On each click, shows a wheel picker offering two fixed string options, rendered through
 * ChildConverter, and hands the chosen item to ChildItemClickListener.
 */
package io.miao.ydchat.ui.user

import android.view.View

import io.miao.ydchat.widgets.WheelDialog

/**
 * 子女状况
 */
class ChildClickAction(val activity: EditUserProfileActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        WheelDialog.Builder(activity)
            .setDataList(listOf("有", "无"), ChildConverter)
            .setCurrentItem(-1)
            .setOnItemClickListener(ChildItemClickListener(this))
            .show()
    }
}
