package io.miao.ydchat.ui.user

import android.app.Dialog

import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.widgets.WheelDialog

class EmotionItemClickListener(val parent: EmotionConfigCallback) : WheelDialog.OnItemClickListener<String> {
    override fun onItemClick(dialog: Dialog, index: Int, content: String) {
        // Closed before updateEmotion; the chosen text is sent and the profile is reloaded after.
        dialog.dismiss()
        val activity = parent.parent.activity
        activity.presenter.updateEmotion(content, Callback { activity.forceUpdateInfo() })
    }
}
