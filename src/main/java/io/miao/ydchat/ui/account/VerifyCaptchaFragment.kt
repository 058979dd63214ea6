/*
 * Checks a four-character captcha typed on an in-layout keyboard; on success it opens MainActivity
 * and finishes the host activity. The phone number comes from the fragment arguments set by
 * newInstance and is read in init, which must run before initView uses it. Typed characters are
 * kept in the input list, and each keystroke, backspace or failed login redraws the four slot
 * TextViews from that list through updateCaptchaDisplay. The login button is enabled only while
 * exactly four characters are held.
 */
package io.miao.ydchat.ui.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.VerifyCaptchaPresenter
import io.miao.ydchat.ui.account.utils.BackspaceCallback
import io.miao.ydchat.ui.account.utils.UserInputCallback
import io.miao.ydchat.ui.home.MainActivity
import kotlinx.android.synthetic.main.fragment_verify_captcha.*
import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.ArrayUtils
import org.torletor.core.widgets.titlebar.ButtonHandler

class VerifyCaptchaFragment : BaseMvpFragment<AccountContract.VerifyCaptchaView, VerifyCaptchaPresenter>(),
    AccountContract.VerifyCaptchaView {

    /**
     * Assigned only when arguments exist; if they are missing, the first read in initView throws.
     */
    private lateinit var phone: String
    /**
     * Holds at most four entries, one per keyboard input, in typing order.
     */
    private val input : MutableList<String> = ArrayList<String>()

    override fun init() {
        super.init()
        arguments?.let {
            phone = it.getString("io.miao.ydchat.ARGUMENT.NUMBER")!!
        }
    }

    override fun createPresenter(): VerifyCaptchaPresenter {
        return VerifyCaptchaPresenter()
    }

    override fun initView() {
        phoneNumber.text = "已发送至" + phone

        // The resend button is hidden for the same number that TypeInPhoneFragment lets through
        // without sending a captcha.
        if (phone == "13000000000") {
            sendCaptcha.visibility = View.GONE
        } else {
            sendCaptcha.visibility = View.VISIBLE
        }

        titleBar.setButtonHandler(object : ButtonHandler {
            override fun onLeftClick(view: View) {
                activity?.onBackPressed()
            }

        })

        captchaContainer.onClick {
            keyboard.showKeyboard()
        }

        keyboard.setUserInputCallback(object : UserInputCallback {
            override fun onUserInput(input: String) {
                // Input after the fourth character is dropped, so the list never grows past the
                // four display slots.
                if (this@VerifyCaptchaFragment.input.size == 4) {
                    // 输入长度已满
                    return
                }
                this@VerifyCaptchaFragment.input.add(input)
                updateCaptchaDisplay()

                if (this@VerifyCaptchaFragment.input.size == 4) {
                    imh_login.setImageResource(R.mipmap.phone_code_login)
                    imh_login.isEnabled = true
                } else {
                    imh_login.setImageResource(R.mipmap.phone_no_login)
                    imh_login.isEnabled = false
                }
            }
        })

        keyboard.setBackspaceCallback(object : BackspaceCallback {
            override fun onBackspace() {
                // Backspace always disables login, because after a removal fewer than four
                // characters remain. On an empty list it only resets the button.
                if (input.isEmpty()) {
                    imh_login.setImageResource(R.mipmap.phone_no_login)
                    imh_login.isEnabled = false
                    return
                }
                imh_login.setImageResource(R.mipmap.phone_no_login)
                imh_login.isEnabled = false
                input.removeAt(input.size - 1)
                updateCaptchaDisplay()
            }
        })

        // The countdown starts as soon as the view is built, without any send call here. A resend
        // restarts it only after the presenter calls back.
        sendCaptcha.startCountdown(60)
        sendCaptcha.onClick {
            presenter.sendCaptcha(phone) {
                sendCaptcha.startCountdown(60)
            }
        }

        imh_login.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                verifyCaptcha()
            }

        })
    }

    private fun updateCaptchaDisplay() {
        for (i in 0 until 4) {
            // Treats the first four children of captchaContainer as the slots, and the safe cast
            // skips any child that is not a TextView. Slots at or past input.size are cleared; for
            // example, with two characters typed, slots 2 and 3 are emptied.
            val textView = captchaContainer.getChildAt(i) as? TextView
            if (i < input.size) {
                textView?.text = input[i]
            } else {
                textView?.text = null
            }
        }
    }

    private fun verifyCaptcha() {
        // Builds the key with ArrayUtils.toString, passing null as the second argument and each
        // element unchanged.
        val key = ArrayUtils.toString(input, null) { obj -> obj }
        presenter.login(phone, key, object : Callback1<Boolean> {
            override fun callback(p: Boolean) {
                // On failure the whole entry is wiped, not just the last character, and the button
                // goes back to disabled, so all four characters must be typed again.
                if (p) {
                    MainActivity.start(context!!)
                    activity?.finish()
                } else {
                    input.clear()
                    imh_login.setImageResource(R.mipmap.phone_no_login)
                    imh_login.isEnabled = false
                    updateCaptchaDisplay()
                }
            }
        })
    }


    override fun initData() {
    }

    override fun lazyLoad() {
    }

    override fun setLayoutResource() : Int = R.layout.fragment_verify_captcha

    companion object {
        @JvmStatic
        fun newInstance(phone: String): VerifyCaptchaFragment {
            val fragment = VerifyCaptchaFragment()
            val bundle = Bundle()
            // This key must match the one read in init, or its !! throws.
            bundle.putString("io.miao.ydchat.ARGUMENT.NUMBER", phone)
            fragment.arguments = bundle
            return fragment
        }
    }
}
