/*
 * Account deletion runs in three steps: the button sends a captcha to the signed-in user's mobile,
 * a dialog then asks for confirmation and the code, and the presenter deletes the account with
 * that code. The order is fixed because the dialog only appears from the captcha callback, and
 * deletion only runs from the dialog callback.
 */
package io.miao.ydchat.ui.app

import android.content.Context
import android.content.Intent
import android.graphics.Color

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.isEmpty
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.ui.app.components.AppContract
import io.miao.ydchat.ui.app.components.DestroyAccountPresenter
import io.miao.ydchat.ui.app.dialog.DestroyAccountDialog

import kotlinx.android.synthetic.main.activity_account_destroy.*

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.base.utils.ActivityStackManager

class DestroyAccountActivity :
	BaseMvpActivity<AppContract.DestroyAccountView, DestroyAccountPresenter>(),
	AppContract.DestroyAccountView {

	override fun setContentLayoutRes() = R.layout.activity_account_destroy

	override fun createPresenter() = DestroyAccountPresenter()


	override fun initView() {
		setStatusBarStyle(Color.TRANSPARENT, false)
		destroyAccount.onClick {
			sendCaptcha()
		}
	}

	private fun sendCaptcha() {
		val mobile = UserManager.get().user.mobile
		// Stops with a message when the stored mobile number is empty, so no captcha request is
		// made.
		if (isEmpty(mobile, "手机号为空")) return

		presenter.sendCaptcha(mobile, Callback { verifyDialog() })
	}

	private fun verifyDialog() {
		DestroyAccountDialog
			.Builder(this)
			.setMessage("确定注销当前账户？")
			.setCallback { dialog, code ->
				dialog.dismiss()
				presenter.deleteAccount(code, Callback {
					// After deletion the local session is cleared, every open activity is closed
					// and the login screen is shown.
					UserManager.get().logout()
					ActivityStackManager.closeAllActivities()
					TelecomLoginActivity.start(context)
				})
			}
			.show()
	}

	override fun initData() {
	}

	companion object {
		fun start(context: Context) {
			context.startActivity(Intent(context, DestroyAccountActivity::class.java))
		}
	}

}
