/*
 * Notification settings screen whose single row sends the user to the system details page for this
 * app, where the platform manages notification permission. It reuses the privacy presenter and its
 * view contract.
 */
package io.miao.ydchat.ui.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.ui.app.beans.Privacy
import io.miao.ydchat.ui.app.components.AppContract
import io.miao.ydchat.ui.app.components.PrivacySettingPresenter

import kotlinx.android.synthetic.main.activity_notice_setting.*

import org.torletor.core.base.mvp.BaseMvpActivity

class NoticeSettingActivity :
	BaseMvpActivity<AppContract.PrivacySettingView, PrivacySettingPresenter>(),
	AppContract.PrivacySettingView {
	private var privacy: Privacy? = null
	override fun setContentLayoutRes(): Int {
		return R.layout.activity_notice_setting
	}

	override fun createPresenter() = PrivacySettingPresenter()

	override fun init() {
		super.init()
		setStatusBarStyle(Color.TRANSPARENT, false)
	}

	override fun initView() {
		ly_notice.onClick {
			getAppDetailSettingIntent(this)
		}
	}

	override fun onGetPrivacyInfo(privacy: Privacy?) {
	}

	override fun initData() {
	}

	private fun getAppDetailSettingIntent(context: Context) {
		val localIntent = Intent()
		// The intent targets a screen in the system settings app, so it is flagged to start in a
		// new task.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

		// opens the system settings page of this app
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS";
			localIntent.data = Uri.fromParts("package", packageName, null)
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.action = Intent.ACTION_VIEW
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
			localIntent.putExtra("com.android.settings.ApplicationPkgName", packageName)
		}
		// startActivity throws ActivityNotFoundException if no activity handles the intent;
		// nothing here catches it.
		startActivity(localIntent)
	}

	companion object {
		@JvmStatic
		fun start(context: Context) {
			context.startActivity(Intent(context, NoticeSettingActivity::class.java))
		}
	}

}
