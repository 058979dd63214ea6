/*
 * Composes a red envelope for a private chat, a group or the world and returns the result through
 * a callback held in the companion object. start stores that callback and passes type and targetId
 * as extras, which init reads. Every edit to amount, count or title reruns checkCondition, which
 * enables the send button. The mode picker, shown only for groups, switches between the lucky and
 * exclusive layouts. On send, the presenter answers through onSendEnvelope, which fires the
 * callback once, clears it and finishes; onPause also clears it whenever the screen is finishing.
 */
package io.miao.ydchat.ui.im.plugins.envelope

import android.content.Context
import android.content.Intent
import android.view.View

import io.miao.ydchat.R
import io.miao.ydchat.bean.user.BaseUser
import io.miao.ydchat.kotlin.support.doubleValue
import io.miao.ydchat.kotlin.support.loadIntegralIcon
import io.miao.ydchat.kotlin.support.onAfterTextChanged
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.text.edittext.InputLengthFilter
import io.miao.ydchat.ui.im.bean.EnvelopeBundle
import io.miao.ydchat.ui.im.components.IMContract
import io.miao.ydchat.ui.im.components.SendEnvelopePresenter
import io.miao.ydchat.ui.im.interfaces.EnvelopeCallback

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_send_envelope.*

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog
import org.torletor.core.widgets.bottomdialog.MenuBean

class SendEnvelopeActivity
    : BaseMvpActivity<IMContract.SendEnvelopeView, SendEnvelopePresenter>(), IMContract.SendEnvelopeView {

    /**
     * 发放方式，1私聊红包，2群聊红包，3世界红包
     */
    private var type: Int = TYPE_SEND_PRIVATE_ENVELOPE

    /**
     * 目标Id，私聊对方的Id，群聊群组Id
     */
    private lateinit var targetId: String

    /**
     * 当类型为[TYPE_SEND_GROUP_ENVELOPE]
     * 判断是普通群红包还是专属红包
     */
    private var isExclusive = false

    // Read when laying out and validating; exclusive sending stays disabled while it is null, and
    // sendEnvelope dereferences it with !!.
    private var specificUser: BaseUser? = null

    override fun createPresenter(): SendEnvelopePresenter = SendEnvelopePresenter()

    override fun init() {
        super.init()
        type = intent.getIntExtra("type", TYPE_SEND_PRIVATE_ENVELOPE)
        // The !! throws if the "targetId" extra is missing.
        targetId = intent.getStringExtra("targetId")!!
    }

    override fun initData() {}

    override fun initView() {
        integral.loadIntegralIcon()
        integralName.text = ServerConfig.integralName
        setupLayout()
        envelopeMode.setOnClickListener {
            BottomMenuDialog.Builder<String>(context)
                .setDataList(listOf("拼手气红包", "专属红包")) { MenuBean(it) }
                .setOnItemClickListener { _, position ->
                    isExclusive = position == 1
                    setupLayout()
                    checkCondition()
                }
                .show()
        }
        etMoney.onAfterTextChanged {
            if (it.isNotEmpty()) {
                // A leading dot gets a zero in front, so ".5" becomes "0.5".
                if (it.startsWith(".")) {
                    it.insert(0, "0")
                } else {
                    var index = it.lastIndexOf(".")
                    if (index > -1) {
                        // 小数点后面的位数
                        index += 3
                        if (index < it.length) {
                            it.delete(index, it.length)
                        }
                    }
                }
            }
            checkCondition()
        }
        etCount.onAfterTextChanged {
            checkCondition()
        }
        InputLengthFilter.attach(etTitle, 30, null)
        etTitle.onAfterTextChanged {
            checkCondition()
        }
        tvSend.onClick(500) {
            sendEnvelope()
        }
    }

    internal fun setupLayout() {
        // The count row is hidden for private and exclusive envelopes, which checkCondition
        // validates by amount alone.
        llEnvelopeCount.visibility = if (isFromPrivate() || isExclusive()) View.GONE else View.VISIBLE
        llExclusive.visibility = if (isExclusive()) View.VISIBLE else View.GONE
        envelopeMode.visibility = if (isFromGroup()) View.VISIBLE else View.GONE
        envelopeMode.text = if (isExclusive()) "专属红包" else "拼手气红包"
        // Inside apply, bare nickname and avatarUrl refer to the user, so the views need the
        // this@SendEnvelopeActivity qualifier.
        specificUser?.apply {
            this@SendEnvelopeActivity.nickname.text = nickname
            QImageLoader.loadAvatar(this@SendEnvelopeActivity.avatar, this.avatarUrl)
        }
    }

    private fun sendEnvelope() {
        val message = etTitle.text.toString()
        // A blank or whitespace-only title falls back to the default string resource, but a
        // non-blank title is sent untrimmed.
        val title = if (message.trim().isEmpty()) {
            getString(R.string.red_envelope_default_title)
        } else {
            message
        }
        // The exclusive path sends no count or type, only the chosen user's id; the other path
        // passes the raw count text and type.
        if (isExclusive()) presenter.sendExclusiveEnvelope(etMoney.text.toString(), specificUser!!.userId, targetId, title)
        else presenter.sendEnvelope(etMoney.text.toString(), etCount.text.toString(), targetId, title, type)
    }

    override fun onSendEnvelope(bundle: EnvelopeBundle?) {
        // With no bundle, a toast is shown and the screen stays open so the user can retry.
        if (bundle == null) {
            ToastHelper.show("未获取到红包相关参数")
            return
        }
        setResult(bundle)
    }

    private fun setResult(bundle: EnvelopeBundle) {
        // The callback fires before release nulls it, so it runs at most once per start.
        callback?.callback(bundle)
        release()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Also drops the callback when the user leaves without sending, so the static field does
        // not keep the caller alive.
        if (isFinishing) {
            release()
        }
    }

    private fun release() {
        callback = null
    }

    /**
     * 检查可否发送红包
     */
    internal fun checkCondition() {
        val money = etMoney.text.doubleValue()
        val count = etCount.text.doubleValue()
        // Shows the amount with two decimals, so 5 displays as 5.00.
        tvDisplayMoney.text = String.format("%.2f", money)
        tvMinimalMoneyTips.visibility = View.INVISIBLE
        tvSend.isEnabled = when {
            isFromPrivate() -> money > 0
            isExclusive() -> money > 0 && specificUser != null
            else -> {
                if (money <= 0 || count <= 0) {
                    false
                } else {
                    // Per-envelope share: 0.05 over 10 gives 0.005, below 0.01, so the tip appears
                    // and sending is disabled, while 1 over 3 gives 0.33333333 and passes.
                    // Building the BigDecimal from the string keeps the entered digits exactly.
                    val data = (BigDecimal(money.toString())).divide(BigDecimal(count.toString()), 8, BigDecimal.ROUND_HALF_UP)
                    val isSuitable = data.toFloat() >= 0.01f
                    tvMinimalMoneyTips.visibility = if (isSuitable) View.INVISIBLE else View.VISIBLE
                    money > 0 && count > 0 && isSuitable
                }
            }
        }
    }

    private fun isFromPrivate() = type == TYPE_SEND_PRIVATE_ENVELOPE

    private fun isFromWorld() = type == TYPE_SEND_WORLD_ENVELOPE

    private fun isFromGroup() = type == TYPE_SEND_GROUP_ENVELOPE

    // Private and world envelopes ignore the exclusive flag even if it was set.
    private fun isExclusive(): Boolean = isFromGroup() && isExclusive

    override fun setContentLayoutRes(): Int = R.layout.activity_send_envelope

    companion object {

        /**
         * Shared across launches, so a second start replaces any callback still pending.
         */
        var callback: EnvelopeCallback? = null

        @JvmStatic
        fun start(context: Context,
                  type: Int,
                  targetId: String,
                  callback: EnvelopeCallback) {
            this.callback = callback
            val intent = Intent(context, SendEnvelopeActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

    }

}
