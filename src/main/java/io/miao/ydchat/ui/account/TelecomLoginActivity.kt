/*
 * Shows a login screen that offers carrier one-tap login or phone login, both blocked until the
 * agreement flag mChooseState is set. initView runs sdkInit, which binds a UMTokenResultListener
 * to the UMVerifyHelper, before building mUIConfig from that helper. A one-tap click runs
 * startTelecomLogin, oneKeyLogin and then getLoginToken. The SDK replies through the listener,
 * which passes the verify id and token to onAuthorized, whose presenter callback opens
 * MainActivity and finishes this screen. EventBus events, registered in init and dropped in
 * onDestroy, can open phone login or clear the flag.
 */
package io.miao.ydchat.ui.account

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet

import io.miao.ydchat.R
import io.miao.ydchat.config.AuthPageConfig
import io.miao.ydchat.config.BaseUIConfig
import io.miao.ydchat.config.Constant
import io.miao.ydchat.events.ChangeEvent
import io.miao.ydchat.events.ChooseEvent
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.AndroidBug5497Workaround
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.TelecomLoginPresenter
import io.miao.ydchat.ui.account.utils.PhotoWallHelper
import io.miao.ydchat.ui.account.utils.TelecomLoginHelper
import io.miao.ydchat.ui.home.MainActivity

import kotlinx.android.synthetic.main.activity_telecom_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.LogHelper
import org.torletor.core.tools.ToastHelper

class TelecomLoginActivity : BaseMvpActivity<AccountContract.TelecomLoginView, TelecomLoginPresenter>(),
        AccountContract.TelecomLoginView {
    // Auth SDK secret passed to UMVerifyHelper.setAuthSDKInfo
    private val key: String =
            "YOUR_UMVERIFY_AUTH_SDK_INFO"
    /**
     * Assigned in sdkInit and again in oneKeyLogin; because it is lateinit, any use before sdkInit
     * runs throws.
     */
    private lateinit var mPhoneNumberAuthHelper: UMVerifyHelper

    lateinit var tokenRet: UMTokenRet
    /**
     * Toggled by agreementContainer, set true by the Choose callbacks and cleared by ChooseEvent;
     * while false, both login buttons stop at a toast.
     */
    var mChooseState = false
    /**
     * Nullable, but oneKeyLogin and both listener methods dereference it with !!, so they rely on
     * initView having assigned it.
     */
    private var mUIConfig: AuthPageConfig? = null
    private lateinit var mTokenResultListener: UMTokenResultListener
    private val loginHelper by lazy { TelecomLoginHelper(this) }
    private lateinit var photoWallHelper: PhotoWallHelper
    override fun createPresenter(): TelecomLoginPresenter {
        return TelecomLoginPresenter()
    }

    override fun initData() {
    }

    override fun init() {
        super.init()
        AndroidBug5497Workaround.assistActivity(this)
        registerEventBus(this)
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0, false)
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_telecom_login
    }



    /**
     * sdkInit must run first, because BaseUIConfig.init is given mPhoneNumberAuthHelper, which
     * stays unassigned until sdkInit sets it.
     */
    override fun initView() {
        setSwipeBackEnable(false)

        sdkInit()
        mUIConfig = BaseUIConfig.init(Constant.UI_TYPE.DIALOG_BOTTOM, this, mPhoneNumberAuthHelper)
        telecomLogin.onClick {
            if (!mChooseState) {
                toast("请仔细阅读并同意协议")
                return@onClick
            }
            startTelecomLogin()
        }
        phoneLogin.onClick {
            if (!mChooseState) {
                toast("请仔细阅读并同意协议")
                return@onClick
            }
            PhoneLoginActivity.start(this)
        }
        userAgreement.onClick {
            PageGuider.userAgreement(this)
        }
        privacyPolicy.onClick {
            PageGuider.privacyPolicy(this)
        }
        // Changes the check mark's visibility together with the flag, so a visible img_choose
        // matches mChooseState being true.
        agreementContainer.onClick {
            if (mChooseState) {
                img_choose.visibility = View.GONE
            } else {
                img_choose.visibility = View.VISIBLE
            }
            mChooseState = !mChooseState
        }

        photoWallHelper = PhotoWallHelper(this, recyclerView)
        photoWallHelper.setData(listOf(R.mipmap.login_pic_one,
                R.mipmap.login_pic_two,
                R.mipmap.login_pic_three,
                R.mipmap.login_pic_four,
                R.mipmap.login_pic_five,
                R.mipmap.login_pic_six,
                R.mipmap.login_pic_seven,
                R.mipmap.login_pic_eight))
    }

    internal fun startTelecomLogin() {
        oneKeyLogin()

    }

    //一键登陆
    fun onAuthorized(verifyId: String, token: String) {
        // Nothing moves on except through this callback, which starts MainActivity and finishes
        // this screen; context!! throws if context is null at that point.
        presenter.telecomLogin(verifyId, token, object : Callback{
            override fun callback() {
                MainActivity.start(context!!)
                finish()
            }
        })

    }

    private var adapter: FastAdapter<Int>? = null

    fun sdkInit() {

        mTokenResultListener = object : UMTokenResultListener {

            // Acts only on codes 600001 and 600000, and only 600000 calls onAuthorized, releases
            // mUIConfig and closes the SDK login page.
            override fun onTokenSuccess(s: String) {
                hideLoading()
                try {
                    val tokenRet = UMTokenRet.fromJson(s)
                    if ("600001" == tokenRet.code) {

                        Log.i("TAG", "唤起授权页成功：$s")
                    }
                    if ("600000" == tokenRet.code) {
                        Log.i("TAG", "获取token成功：$s")
                        val verifyId = mPhoneNumberAuthHelper.getVerifyId(this@TelecomLoginActivity)
                        onAuthorized(verifyId, tokenRet.token)
                        mUIConfig!!.release()
                        if (mPhoneNumberAuthHelper != null) {
                            mPhoneNumberAuthHelper.quitLoginPage()
                        }
                    }
                } catch (e: Exception) {
                    // Errors from parsing or login are printed, logged and shown as a toast rather
                    // than passed back to the SDK.
                    e.printStackTrace()
                    LogHelper.e("登录异常" + Unit)
                    ToastHelper.show("登录异常" + e)
                    e.printStackTrace()
                }
            }

            // Hides loading and closes the SDK page before parsing, and releases mUIConfig after
            // the try, so the page is torn down even when parsing throws.
            override fun onTokenFailed(s: String) {
                hideLoading()
                mPhoneNumberAuthHelper.quitLoginPage()
                try {
                    tokenRet = UMTokenRet.fromJson(s)
                    ToastHelper.show(tokenRet.msg)
                    if ("600000" == tokenRet.code && tokenRet.token != null) {
                        val verifyId = mPhoneNumberAuthHelper.getVerifyId(this@TelecomLoginActivity)
                        onAuthorized(verifyId, tokenRet.token)
                    }
                    // For any code other than 700000, Toast.makeText shows the same message again,
                    // in addition to the ToastHelper toast.
                    if ("700000" != tokenRet.code) {
                        Toast.makeText(context, tokenRet.msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    LogHelper.e("我是网管取号失败")
                    e.printStackTrace()
                }
                mUIConfig!!.release()
            }
        }
        // getInstance is handed the listener, so results from later getLoginToken calls arrive in
        // the callbacks above.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(context, mTokenResultListener)
        mPhoneNumberAuthHelper.setAuthSDKInfo(key)
    }

    private fun oneKeyLogin() {
        // Fetches the helper again with the same listener, then applies the auth page
        // configuration before a token is requested.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(context, mTokenResultListener)
        mUIConfig!!.configAuthPage()
        getLoginToken(5000)

    }

    fun getLoginToken(timeout: Int) {
        mPhoneNumberAuthHelper.getLoginToken(context, timeout)
        // Both listener callbacks call hideLoading first, which hides this indicator.
        showLoading("正在处理")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeEvent) {
        // A ChangeEvent opens phone login without checking mChooseState, unlike the phoneLogin
        // button.
        executeSafely {
            PhoneLoginActivity.start(context)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChooseEvent) {
        executeSafely {
            // The event is applied only when it is unchecked; if isCheckState is true, the flag
            // and the check mark stay as they are.
            if (!event.isCheckState) {
                mChooseState = false
                img_choose.visibility = View.GONE
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TelecomLoginActivity::class.java))
        }
    }

    private fun showAgreeDialog() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in init, so EventBus stops delivering events to this
        // activity.
        unregisterEventBus(this)
    }

}
