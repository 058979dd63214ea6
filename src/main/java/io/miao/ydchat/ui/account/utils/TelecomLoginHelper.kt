package io.miao.ydchat.ui.account.utils

import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.account.ChooseThenLoginCallback
import io.miao.ydchat.ui.account.ChooseThenPhoneLoginCallback
import io.miao.ydchat.ui.account.PhoneLoginActivity
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.widgets.QAlertDialog

/**
 * Starts a login from the login screen. Without consent to the agreements the user is asked
 * first; agreeing ticks the box and continues with the chosen login.
 */
class TelecomLoginHelper(private val activity: TelecomLoginActivity) {

    /**
     * One-tap login with the SIM's number.
     */
    fun telecomLogin() {
        if (activity.mChooseState) {
            activity.startTelecomLogin()
        } else {
            askForConsent(ChooseThenLoginCallback(activity))
        }
    }

    /**
     * Login with phone number and captcha.
     */
    fun phoneLogin() {
        if (activity.mChooseState) {
            PhoneLoginActivity.start(activity)
        } else {
            askForConsent(ChooseThenPhoneLoginCallback(activity))
        }
    }

    private fun askForConsent(onAgreed: Callback) {
        QAlertDialog.Builder(activity)
            .setTitle("温馨提示")
            .setContent("登录前请阅读并同意《用户协议》和《隐私政策》")
            .setCancelable(false)
            .setPositiveButton("同意") {
                it.dismiss()
                onAgreed.callback()
            }
            .setNegativeButton("取消") {
                it.dismiss()
            }
            .show()
    }
}
