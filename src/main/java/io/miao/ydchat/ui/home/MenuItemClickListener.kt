/*
 * Dispatches taps on menu rows by matching the tapped entry's title text against fixed labels, so
 * a label changed in the menu data must be changed here too or the tap does nothing. Most branches
 * open a screen with the owning fragment's context. One opens a private chat with a fixed support
 * ID, and one copies a phone number to the clipboard and confirms with a toast. Two go through
 * PageGuider.userFemaleIsClick and open their screen only from its callback.
 */
package io.miao.ydchat.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View

import androidx.core.content.ContextCompat

import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.app.AppSettingActivity
import io.miao.ydchat.ui.home.home3.VisitorsRecordActivity
import io.miao.ydchat.ui.home.home4.ModWechatActivity
import io.miao.ydchat.ui.user.AlbumManagementActivity
import io.rong.imlib.model.Conversation

import org.torletor.core.adapter.ViewHolder
import org.torletor.core.tools.ToastHelper

class MenuItemClickListener(
        private val adapter: MenuAdapter,
        private val holder: ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A negative adapter position means the holder is not bound to any item, for example while
        // it is being removed, so the tap is ignored instead of indexing the list.
        if (holder.adapterPosition < 0) return
        val mMenuBean = adapter.dataList[holder.adapterPosition]
        // A title that matches no branch falls through with no action.
        when (mMenuBean.title) {
            "设置" -> {
                val context = adapter.fragment.context!!
                AppSettingActivity.start(context)
            }
            "在线客服" -> {
                val context = adapter.fragment.context!!
                // Opens a private conversation with a fixed target ID and display title; the last
                // argument is passed as null.
                ConversationManager.get().openConversation(
                    context, Conversation.ConversationType.PRIVATE, "1000", "官方客服", null
                )
            }
            "客服电话（15500000000)" -> {
                val activity = adapter.fragment.activity!!
                // Both the activity and the clipboard service are asserted non-null, so a detached
                // fragment throws here.
                val cmb = ContextCompat.getSystemService(
                    activity, ClipboardManager::class.java
                )!!
                val phone = "15500000000"
                // Replaces whatever the clipboard held with a plain-text clip.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", phone))
                ToastHelper.show("联系方式已复制到剪切板")
            }
            "修改微信" -> {
                val context = adapter.fragment.context!!
                ModWechatActivity.start(context)
            }
            "我的相册" -> {
                val context = adapter.fragment.context!!
                PageGuider.userFemaleIsClick(context, object : Callback {
                    override fun callback() {
                        // The context is fetched again inside the callback because it may run
                        // after the click; the fragment must still be attached at that point.
                        val context = adapter.fragment.context!!
                        AlbumManagementActivity.start(context)
                    }
                })
            }
            "我的动态" -> {
                val context = adapter.fragment.context!!
                PageGuider.userFemaleIsClick(context, object : Callback {
                    override fun callback() {
                        // Same re-fetch as the album branch, for the same reason.
                        val context = adapter.fragment.context!!
                        DynamicActivity.start(context)
                    }
                })
            }
            "谁看了我" -> {
                val context = adapter.fragment.context!!
                VisitorsRecordActivity.start(context)
            }
        }
    }
}
