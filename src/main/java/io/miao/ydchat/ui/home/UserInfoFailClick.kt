/*
 * Click handler that asks UserExecutor why the user's profile is incomplete and passes
 * FailReasonCallback, so the returned reason opens the completion screen.
 */
package io.miao.ydchat.ui.home

import android.view.View

import io.miao.ydchat.ui.user.tools.UserExecutor

class UserInfoFailClick(private val fragment: Home4Fragment) : (View) -> Unit {

    override fun invoke(it: View) {
        // The context is passed here without a null check; FailReasonCallback asserts it non-null
        // later.
        UserExecutor.get().getUserInfoFailReason(
            fragment.context,
            // 用户资料信息不完整的原因类型回调
            FailReasonCallback(fragment)
        )
    }
}
