/*
 * Marks the agreement as accepted on the given TelecomLoginActivity, showing its check mark, then
 * starts one-tap login there.
 */
package io.miao.ydchat.ui.account

import android.view.View

import io.miao.ydchat.tools.interfaces.Callback

import kotlinx.android.synthetic.main.activity_telecom_login.*

class ChooseThenLoginCallback(private val activity: TelecomLoginActivity) : Callback{
    override fun callback() {
        activity.mChooseState = true
        activity.img_choose.visibility = View.VISIBLE
        activity.startTelecomLogin()
    }
}
