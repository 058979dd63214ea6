/*
 * Closes the picker, then sends the chosen text to updateEducation; EducationUpdateCallback later
 * refreshes the activity through the parent chain.
 */
package io.miao.ydchat.ui.user

import android.app.Dialog

import io.miao.ydchat.widgets.WheelDialog

class EducationItemClickListener(val parent: EducationConfigCallback) : WheelDialog.OnItemClickListener<String> {
    override fun onItemClick(dialog: Dialog, index: Int, content: String) {
        dialog.dismiss()
        parent.parent.activity.presenter.updateEducation(content,
            EducationUpdateCallback(this))
    }
}
