/*
 * Closes the picker dialog, passes the chosen text to the presenter's updateChild, and once that
 * calls back, makes the activity run forceUpdateInfo so the edited value is reloaded.
 */
package io.miao.ydchat.ui.user

import android.app.Dialog

import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.widgets.WheelDialog

class ChildItemClickListener(private val parent: ChildClickAction) : WheelDialog.OnItemClickListener<String> {
    override fun onItemClick(dialog: Dialog, index: Int, content: String) {
        dialog.dismiss()
        parent.activity.presenter.updateChild(content, object : Callback {
            override fun callback() {
                parent.activity.forceUpdateInfo()
            }
        })
    }
}
