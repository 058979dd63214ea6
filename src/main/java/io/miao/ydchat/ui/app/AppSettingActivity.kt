/*
 * Settings screen whose rows all route to onClick, which runs each tap through FastClickDetector
 * and then picks a screen to open by view id. Logout is two-step: the presenter's logout reports
 * back through onLogout, which then clears the activity stack and the stored user and opens the
 * login screen.
 */
package io.miao.ydchat.ui.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.FastClickDetector
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.ui.app.components.AppContract
import io.miao.ydchat.ui.app.components.AppSettingPresenter
import io.miao.ydchat.ui.home.home4.BlackActivity

import kotlinx.android.synthetic.main.activity_app_setting.*

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.base.utils.ActivityStackManager

import io.rong.imlib.model.Conversation

class AppSettingActivity : BaseMvpActivity<AppContract.AppSettingView, AppSettingPresenter>(),
	AppContract.AppSettingView {
	override fun setContentLayoutRes() = R.layout.activity_app_setting

	override fun createPresenter() = AppSettingPresenter()

	override fun initData() {
	}

	override fun initView() {
		setStatusBarStyle(Color.TRANSPARENT, false)
		tvVersion.text = "当前版本：1.2.5"
	}

	/**
	 * Ids not listed in the when block fall through and do nothing.
	 */
	fun onClick(view: View) {
		FastClickDetector.detect(Callback {
			when (view.id) {
				R.id.black_user -> {
					BlackActivity.start(this)
				}
				R.id.noticeOpenSet -> {
					NoticeSettingActivity.start(context);
				}
				R.id.privacySetting -> {
					PrivacySettingActivity.start(context);
				}
				R.id.serviceSupport -> {
					// Opens a private chat with the fixed target id "1000" and its display title;
					// context!! throws if the activity has no context at that moment.
					ConversationManager.get().openConversation(context!!, Conversation.ConversationType.PRIVATE, "1000", "官方客服", null)
				}
				R.id.about -> {
					AboutUsActivity.start(context)
				}
				R.id.accountSet -> {
					DestroyAccountActivity.start(context)
				}
				R.id.exitLogin -> {
					// The presenter's logout only runs after the user confirms this alert.
					alert(null, "确认退出登录?") { presenter.logout() }
				}
			}
		})
	}

	override fun onLogout() {
		// Other activities are closed first, and this one finishes itself after the login screen
		// is launched, so login is left on top.
		ActivityStackManager.closeAllActivitiesExceptClass(AppSettingActivity::class.java)
		UserManager.get().logout()
		TelecomLoginActivity.start(context)
		finish()
	}

	companion object {
		@JvmStatic
		fun start(context: Context) {
			context.startActivity(Intent(context, AppSettingActivity::class.java))
		}
	}

}
