/*
 * Takes the reason a user's profile is incomplete and opens the basic-info completion screen with
 * that reason and a true flag.
 */
package io.miao.ydchat.ui.home

import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity

// 用户资料信息不完整的原因类型回调
class FailReasonCallback(private val fragment: Home4Fragment) : Callback1<String> {

    override fun callback(it: String) {
        // The fragment must still be attached when the callback fires; a null context throws here.
        val context = fragment.context!!
        CompleteBasicInfoActivity.start(context, it, true)
    }
}
