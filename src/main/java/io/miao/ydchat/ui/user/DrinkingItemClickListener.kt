/*
 * Closes the picker, then sends the chosen text to updateDrinking; DrinkingUpdateCallback later
 * refreshes the activity through the parent chain.
 */
package io.miao.ydchat.ui.user

import android.app.Dialog

import io.miao.ydchat.widgets.WheelDialog

class DrinkingItemClickListener(val parent: DrinkingConfigCallback) : WheelDialog.OnItemClickListener<String> {
    override fun onItemClick(dialog: Dialog, index: Int, content: String) {
        dialog.dismiss()
        parent.parent.activity.presenter.updateDrinking(content, DrinkingUpdateCallback(this))
    }
}
