/*
 * Shows the user's WeChat account and QR code and lets them resubmit the account. initData asks
 * the presenter for the current record, and the result comes back through onGetWechatSuccess,
 * which sets every view from the record's status. The button handler checks the typed account and
 * submits it through the presenter, then closes the screen in the submit callback.
 */
package io.miao.ydchat.ui.home.home4

import android.content.Context
import android.content.Intent
import android.text.Editable

import androidx.core.view.isGone
import androidx.core.view.isVisible

import io.miao.ydchat.R
import io.miao.ydchat.bean.ModWechatBean
import io.miao.ydchat.kotlin.support.isEmpty
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.home.home4.components.ModWechatContract
import io.miao.ydchat.ui.home.home4.components.ModWechatPresenter

import kotlinx.android.synthetic.main.activity_mod_wechat.*

import org.torletor.core.base.mvp.BaseMvpActivity

class ModWechatActivity : BaseMvpActivity<ModWechatContract.ModWechatView, ModWechatPresenter>(),
    ModWechatContract.ModWechatView {

    private var photoKeys: ArrayList<String>? = null
    private val storageHelper by lazy { QiNiuStorageHelper.with(this) }

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Passes no extras, because the screen loads its own state from the presenter in
            // initData.
            context.startActivity(Intent(context, ModWechatActivity::class.java))
        }
    }

    override fun createPresenter(): ModWechatPresenter {
        return ModWechatPresenter()
    }

    override fun initView() {
        nextStep.onClick {
            // Trimming means an input of only spaces counts as empty.
            val wechat = wechatAccount.trimmedTextValue()
            // When the account is empty, the handler returns here and nothing is submitted.
            if (wechat.isEmpty("请输入您的微信账号")) {
                return@onClick
            }
            // Only the account is sent, with an empty second argument, and the activity finishes
            // in the callback instead of reloading the record.
            presenter.submitWechatInfo(wechat, "", Callback { finish() })
        }
    }

    override fun initData() {
        // The reply arrives later through onGetWechatSuccess, so views keep their layout defaults
        // until then.
        presenter.getWechatInfo()
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_mod_wechat
    }

    override fun onGetWechatSuccess(wechatBean: ModWechatBean) {
        // Status 1 locks the inputs and the button while showing the saved values, status 2
        // unlocks them, and status 3 unlocks them and shows the remark; any other value changes
        // nothing.
        if (wechatBean.status == 1) {
//            审核中
            tv_state.text = "等待审核中，请稍后"
            tv_state.isVisible = true
            wechatQRCode.isEnabled = false
            wechatAccount.isEnabled = false
            nextStep.isClickable = false
            wechatQRCode.loadOriginal(wechatBean.weixinPic)
            wechatAccount.text = Editable.Factory.getInstance().newEditable(wechatBean.weixin)
            nextStep.setImageResource(R.mipmap.phone_no_login)

        } else if (wechatBean.status == 2) {
//            可以修改
            wechatQRCode.isEnabled = true
            wechatAccount.isEnabled = true
            nextStep.isClickable = true
            wechatQRCode.loadOriginal(wechatBean.weixinPic)
            wechatAccount.text = Editable.Factory.getInstance().newEditable(wechatBean.weixin)
            tv_state.isGone = true
            nextStep.setImageResource(R.mipmap.phone_code_login)
        } else if (wechatBean.status == 3) {
//            不通过，原因XXX
            wechatQRCode.isEnabled = true
            wechatAccount.isEnabled = true
            nextStep.isClickable = true
            nextStep.setImageResource(R.mipmap.phone_code_login)
            // With remark "X" the label reads "X,请重新提交".
            tv_state.text = "${wechatBean.remark},请重新提交"
            tv_state.isVisible = true
            wechatQRCode.loadOriginal(wechatBean.weixinPic)
            wechatAccount.text = Editable.Factory.getInstance().newEditable(wechatBean.weixin)
        }
    }
}
