/*
 * Closes the picker, then sends the chosen text to updateSmoking; SmokingUpdateCallback later
 * refreshes the activity through the parent chain.
 */
package io.miao.ydchat.ui.user

import android.app.Dialog

import io.miao.ydchat.widgets.WheelDialog

class SmokingItemClickListener(val parent: SmokingConfigCallback) : WheelDialog.OnItemClickListener<String> {
    override fun onItemClick(dialog: Dialog, index: Int, content: String) {
        dialog.dismiss()
        parent.parent.activity.presenter.updateSmoking(content,
            SmokingUpdateCallback(this))
    }
}
