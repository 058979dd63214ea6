/*
 * Shows the about page: the version label is a fixed string, the privacy policy and user agreement
 * rows hand off to PageGuider, and a long press on the logo reaches the debug dashboard. Other
 * screens open it through start.
 */
package io.miao.ydchat.ui.app

import android.content.Context
import android.content.Intent
import android.graphics.Color

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.onLongClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.components.FragmentContainerActivity
import io.miao.ydchat.tools.components.debug.Dashboard

import kotlinx.android.synthetic.main.activity_about_us.*

import org.torletor.core.base.BaseActivity

class AboutUsActivity : BaseActivity() {

	override fun setContentLayoutRes() = R.layout.activity_about_us

	override fun init() {
		setStatusBarStyle(Color.TRANSPARENT, false)
	}

	override fun initData() {
	}

	override fun initView() {
		// long press on the logo opens the debug dashboard
		ivLogo.onLongClick {
			FragmentContainerActivity.start(this, Dashboard::class.java, "Dashboard", null)
			true
		}
		// The version is hard-coded here, so it has to be edited by hand to stay in step with the
		// build.
		tvVersion.text = "version 1.2.5"
		llPrivacyPolicy.onClick {
			PageGuider.privacyPolicy(this)
		}
		llUserAgreement.onClick {
			PageGuider.userAgreement(this)
		}
	}

	companion object {
		@JvmStatic
		fun start(context: Context) {
			context.startActivity(Intent(context, AboutUsActivity::class.java))
		}
	}

}
