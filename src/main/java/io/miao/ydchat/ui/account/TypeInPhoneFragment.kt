/*
 * Collects a phone number, sends a login captcha for it, and then passes the number to the hosting
 * PhoneLoginActivity through onMessageSent. initView wires the title bar's back button, the
 * captcha button and a text watcher. initData enables the field, focuses it and shows the
 * keyboard. The field is disabled while the fragment is paused and enabled again on resume.
 */
package io.miao.ydchat.ui.account

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.disable
import io.miao.ydchat.kotlin.support.enable
import io.miao.ydchat.kotlin.support.isPhoneNumber
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.TypeInPhonePresenter
import kotlinx.android.synthetic.main.fragment_type_in_phone.*
import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.KeyBoardUtils
import org.torletor.core.widgets.titlebar.ButtonHandler

class TypeInPhoneFragment : BaseMvpFragment<AccountContract.TypeInPhoneView, TypeInPhonePresenter>(), AccountContract.TypeInPhoneView {

    override fun createPresenter(): TypeInPhonePresenter {
        return TypeInPhonePresenter()
    }

    override fun initView() {
        titleBar.setButtonHandler(object : ButtonHandler {
            override fun onLeftClick(view: View) {
                activity?.onBackPressed()
            }

        })

        // The text is trimmed before validation, so surrounding spaces are not rejected. An
        // invalid number only shows a toast and returns before the keyboard is hidden or any
        // request is made.
        obtainCaptcha.onClick {
            val s = phoneNumber.text.toString().trim()
            if (!s.isPhoneNumber()) {
                toast("请输入正确的手机号码")
                return@onClick
            }

            KeyBoardUtils.hideKeyboard(phoneNumber)

            // For this one number the presenter is never asked to send, and the activity is told
            // at once, as it would be after a successful send.
            if (s == "13000000000") {
                (activity as? PhoneLoginActivity)?.onMessageSent(s)
                return@onClick
            }

            // onMessageSent runs only inside the presenter's completion lambda. The safe cast
            // turns it into a no-op when the host is not a PhoneLoginActivity.
            presenter.sendCaptcha(s) {
                (activity as? PhoneLoginActivity)?.onMessageSent(s)
            }
        }

        phoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNullOrEmpty()) {
                        return
                    }
                    // Only the length is checked here, not isPhoneNumber. At 11 or more characters
                    // the button gets the ready background; below that it gets the inactive one.
                    if (s.length >= 11) {
                        obtainCaptcha.setBackgroundResource(R.mipmap.phone_code_login)
                    } else {
                        obtainCaptcha.setBackgroundResource(R.mipmap.phone_no_login)
                    }
                }
            }

        })
    }

    override fun initData() {
        phoneNumber.enable()

        phoneNumber.requestFocus()
        KeyBoardUtils.showKeyboard(phoneNumber)
    }

    override fun onPause() {
        super.onPause()
        phoneNumber.disable()
    }

    override fun onResume() {
        super.onResume()
        phoneNumber.enable()
    }

    override fun lazyLoad() {
    }

    override fun setLayoutResource() : Int = R.layout.fragment_type_in_phone

    companion object {
        @JvmStatic
        fun newInstance(): TypeInPhoneFragment {
            return TypeInPhoneFragment()
        }
    }
}
