/*
 * Collects a contact account and an optional QR-code image as one step of account registration.
 * The caller starts it through start(), which packs the photo keys, the isNeed flag and certifyId
 * into intent extras, and init() reads them back before initView() wires the handlers. Picking a
 * QR image uploads it through storageHelper and shows the stored result. Pressing next submits
 * photoKeys, the trimmed account and certifyId through the presenter, whose callback decides how
 * the screen closes.
 */
package io.miao.ydchat.ui.account.setup

import android.content.Context
import android.content.Intent
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.isEmpty
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.selectPhotoWithCompression
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.SetContactInfoPresenter
import io.miao.ydchat.ui.account.utils.RegisterUtils
import kotlinx.android.synthetic.main.activity_set_contact_info.*
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.LogHelper
import org.torletor.core.tools.ToastHelper
import kotlin.properties.Delegates

class SetContactInfoActivity : BaseMvpActivity<AccountContract.SetContactInfoView, SetContactInfoPresenter>(), AccountContract.SetContactInfoView {
    override fun createPresenter(): SetContactInfoPresenter = SetContactInfoPresenter()

    override fun setContentLayoutRes(): Int = R.layout.activity_set_contact_info

    /**
     * Set in init from the LIST extra; lateinit, so the submit handler depends on init having run
     * first.
     */
    private lateinit var photoKeys: ArrayList<String>
    /**
     * notNull delegate throws if read before init assigns it; it picks the completion branch after
     * submission.
     */
    var isNeed: Boolean by Delegates.notNull()
        private set
    /**
     * Assigned only once a QR upload finishes, so reading it earlier throws.
     */
    lateinit var qrCodeKey: String
    var certifyId: String = ""

    companion object {
        @JvmStatic
        fun start(context: Context, photos: ArrayList<String>, isNeed: Boolean = false, certifyId: String) {
            val intent = Intent(context, SetContactInfoActivity::class.java)
            intent.putStringArrayListExtra("io.miao.ydchat.ARGUMENT.LIST", photos)
            intent.putExtra("io.miao.ydchat.ARGUMENT.UP_SET", isNeed)
            intent.putExtra("io.miao.ydchat.ARGUMENT.CERTIFY_SET", certifyId)
            context.startActivity(intent)
        }
    }

    val storageHelper by lazy { QiNiuStorageHelper.with(this) }
    override fun init() {
        super.init()
        setStatusBarStyle(0, false)
        // The !! crashes startup if the caller sent no list extra.
        photoKeys = intent.getStringArrayListExtra("io.miao.ydchat.ARGUMENT.LIST")!!
        isNeed = intent.getBooleanExtra("io.miao.ydchat.ARGUMENT.UP_SET", false)
        certifyId = intent.getStringExtra("io.miao.ydchat.ARGUMENT.CERTIFY_SET")
    }

    override fun initView() {
        wechatQRCode.onClick {
            // Allows one image, so the upload callback takes the first returned key and loads it
            // into the same view.
            selectPhotoWithCompression(1) { files ->
                storageHelper.upload(files) {
                    qrCodeKey = it[0]
                    wechatQRCode.loadOriginal(qrCodeKey)
                }
            }
        }

        nextStep.onClick {
            val chatAccount = wechatAccount.trimmedTextValue()

            // Stops submission when the trimmed account fails the empty check.
            if (chatAccount.isEmpty("请输入您的微信账号")) return@onClick

            LogHelper.e("登录测试ID" + certifyId + "---2")
            presenter.submitRegisterInfo(photoKeys, chatAccount, certifyId) {
                // When true, only a toast is shown before closing; when false,
                // RegisterUtils.registerFinished runs first.
                if (isNeed) {
                    ToastHelper.show("等待审核中")
                    finish()
                } else {
                    RegisterUtils.registerFinished(this)
                    finish()
                }
            }
        }
    }

    override fun initData() {
    }

    // Back navigation is disabled on this step
    override fun onBackPressed() {

    }
}
