/*
 * Hosts a phone login flow in one container. initView adds the phone entry fragment, and
 * onMessageSent, given the entered phone number, stacks a captcha check fragment above it.
 */
package io.miao.ydchat.ui.account

import android.content.Context
import android.content.Intent
import io.miao.ydchat.R
import org.torletor.core.base.BaseActivity
import org.torletor.core.base.utils.ActivityStackManager

class PhoneLoginActivity : BaseActivity() {

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0, false)
    }

    override fun setContentLayoutRes(): Int = R.layout.activity_phone_login

    override fun initView() {
        // This first fragment is not put on the back stack, so it stays as the base of the
        // container.
        supportFragmentManager.beginTransaction().add(R.id.container,
                TypeInPhoneFragment.newInstance()).commit()
    }

    override fun init() {
    }

    override fun initData() {
    }

    fun onMessageSent(phone: String) {
        // Closes any TelecomLoginActivity through the activity stack manager before the captcha
        // step is shown.
        ActivityStackManager.closeSpecificActivity(false, TelecomLoginActivity::class.java)
        // The fragment is added rather than replaced and goes on the back stack, so back pops it
        // and the phone entry fragment shows again.
        supportFragmentManager.beginTransaction().add(R.id.container,
                VerifyCaptchaFragment.newInstance(phone)).addToBackStack(null).commit()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java))
        }
    }
}
