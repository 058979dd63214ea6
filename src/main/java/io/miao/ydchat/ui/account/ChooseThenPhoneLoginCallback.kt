/*
 * Marks the agreement as accepted on the given TelecomLoginActivity, showing its check mark, then
 * opens PhoneLoginActivity from it.
 */
package io.miao.ydchat.ui.account

import android.view.View

import io.miao.ydchat.tools.interfaces.Callback

import kotlinx.android.synthetic.main.activity_telecom_login.*

class ChooseThenPhoneLoginCallback(private val activity: TelecomLoginActivity) : Callback{
    override fun callback() {
        activity.mChooseState = true
        activity.img_choose.visibility = View.VISIBLE
        PhoneLoginActivity.start(activity)
    }
}
