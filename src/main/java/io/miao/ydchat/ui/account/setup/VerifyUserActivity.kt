/*
 * Declares the user verification screen as an MVP activity: it supplies VerifyUserPresenter and
 * the activity_verify_user layout, and leaves initData and initView empty.
 */
package io.miao.ydchat.ui.account.setup

import android.content.Context
import android.content.Intent
import io.miao.ydchat.R
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.VerifyUserPresenter
import org.torletor.core.base.mvp.BaseMvpActivity

/**
 * 认证用户信息
 */

class VerifyUserActivity : BaseMvpActivity<AccountContract.VerifyUserView, VerifyUserPresenter>(),
        AccountContract.VerifyUserView {
    override fun createPresenter() = VerifyUserPresenter()

    override fun setContentLayoutRes() = R.layout.activity_verify_user

    override fun initData() {

    }

    override fun initView() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, VerifyUserActivity::class.java)
            context.startActivity(intent)
        }
    }
}
