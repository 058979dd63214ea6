/*
 * Shows a full-screen red-envelope dialog for a chat message and lets the user open it. `init`
 * reads the message from the arguments. `initData` shows a loading state and asks the presenter
 * for the envelope details. The result is stored in `bundle`, and `updateDisplay` then chooses a
 * title and decides whether to show the open button, the details button, or neither, using the
 * envelope kind and locally recorded state. Opening calls the pick-up request that matches the
 * envelope type. Success or failure both open the details screen and close the dialog.
 */
package io.miao.ydchat.ui.im.widgets

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.isSelf
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.screenHeight
import io.miao.ydchat.kotlin.support.tryExecuting
import io.miao.ydchat.manager.im.messages.RedEnvelopeMessage
import io.miao.ydchat.manager.im.utils.EnvelopeStateRecorder
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.animation.DefaultInterpolator
import io.miao.ydchat.ui.im.bean.EnvelopeBundle
import io.miao.ydchat.ui.im.bean.EnvelopeDetails
import io.miao.ydchat.ui.im.components.IMContract
import io.miao.ydchat.ui.im.components.PickEnvelopePresenter
import io.miao.ydchat.ui.im.plugins.envelope.RedEnvelopeDetailsActivity
import kotlinx.android.synthetic.main.fragment_pick_envelope.*
import org.torletor.core.base.mvp.BaseMvpDialogFragment
import org.torletor.core.tools.ToastHelper

class PickEnvelopeFragment : BaseMvpDialogFragment<IMContract.PickEnvelopeView, PickEnvelopePresenter>(),
    IMContract.PickEnvelopeView {

    /**
     * Set in `init` before `initData` runs; reading it earlier throws because it is lateinit.
     */
    private lateinit var message: RedEnvelopeMessage
    /**
     * Stays null until details arrive; a null result dismisses the dialog, so later `!!` uses
     * assume it is set.
     */
    private var bundle: EnvelopeBundle? = null

    override fun init() {
        super.init()

        arguments?.run {
            // `newInstance` always stores this argument; a fragment built any other way fails
            // here.
            message = getParcelable(ARG_ENVELOPE_MESSAGE_ENTITY)!!
        }
    }

    override fun createPresenter(): PickEnvelopePresenter {
        return PickEnvelopePresenter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog window to full width and to the screen height so it covers the
        // screen.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = screenHeight
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.CustomDialog)
    }

    override fun initView() {
        // Tapping the state layout dismisses the dialog; its retry action reloads the details.
        stateLayout.onClick { dismiss() }
        stateLayout.setOnTryAgainListener {
            initData()
        }
    }

    override fun initData() {
        stateLayout.showLoadingLayout()
        getEnvelopDetail()
    }

    private fun getEnvelopDetail() {
        // 获取红包详情信息
        presenter.getEnvelopeDetails(message.bonusId)
    }

    override fun onGetEnvelopeDetails(details: EnvelopeDetails) {
        bundle = details.bonusDetail
        // Guards `updateDisplay`, which dereferences `bundle` with `!!` throughout.
        if (null == bundle) {
            ToastHelper.show("未获取到红包信息")
            dismiss()
            return
        }

        tryExecuting {
            updateDisplay(details)
        }

    }

    @Suppress("DEPRECATION")
    private fun updateDisplay(details: EnvelopeDetails) {
        QImageLoader.loadAvatar(ivAvatar, bundle!!.senderAvatar)
        tvDesc.text = "${bundle!!.senderNickname}的红包"

        details.resolveValuableInfo()

        // 自己发出的群红包直接打开领取详情页面
        if (bundle!!.isPartyEnvelope() && isSelf(bundle!!.senderUserId)) {
            gotoEnvelopeDetail()
            dismiss()
            return
        }

        var canOpen = false

        var title: String? = null
        var gotoDetail = false

        // Looks up the claimed and expiry flags recorded locally for this envelope ID.
        val state = EnvelopeStateRecorder.get().getEnvelopeState(bundle!!.bonusId)

        // For exclusive envelopes, "all picked" is checked before expiry. For example, if the
        // envelope is unclaimed and unexpired but meant for another user, the title is shown and
        // neither button appears.
        if (bundle!!.isExclusiveEnvelope()) {
            when {
                state.isAllPicked -> {
                    title = "${bundle!!.receiveNickname}已领取"
                    gotoDetail = true
                }
                !state.isExpired -> {
                    title = "仅${bundle!!.receiveNickname}可领取"
                    canOpen = isSelf(bundle!!.receiveUserId)
                }
                else -> {
                    gotoDetail = true
                    title = "红包已过期"
                }
            }
        } else {
            // The user's own claim is checked first, so someone who already claimed sees "已领取"
            // even after every share has gone.
            when {
                state.isIPicked -> {
                    gotoDetail = true
                    title = "已领取红包"
                }
                state.isAllPicked -> {
                    gotoDetail = true
                    title = "手慢了, 红包派完了"
                }
                !state.isExpired -> {
                    title = bundle!!.title
                    canOpen = true
                }
                else -> {
                    gotoDetail = true
                    title = "红包已过期"
                }
            }
        }

        tvTitle.text = title
        openEnvelope.visibility = if (canOpen) View.VISIBLE else View.GONE
        // The listener is set every time, but it can only fire when `canOpen` made the button
        // visible.
        openEnvelope.onClick { pickupEnvelope() }

        this.gotoDetail.visibility = if (gotoDetail) View.VISIBLE else View.GONE
        this.gotoDetail.setOnClickListener {
            gotoEnvelopeDetail()
            dismiss()
        }


        // Pop-in effect: scales the frame from 0.8 to 1 over 300 ms; the safe calls skip frames
        // once the view is gone.
        ValueAnimator.ofFloat(0.8f, 1f).run {
            interpolator = DefaultInterpolator.get()
            duration = 300
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                frame?.scaleX = animatedValue
                frame?.scaleY = animatedValue
            }
            start()
        }


        // Replaces the loading state only after every field above has been filled.
        stateLayout.showContentLayout()
    }

    private fun pickupEnvelope() {
        if (null == bundle) return

        when {
            // Opening a party envelope sends no request here.
            bundle!!.isPartyEnvelope() -> { //打开群红包只能进入领取详情页面

            }
            bundle!!.isExclusiveEnvelope() -> presenter.pickUpExclusiveEnvelope(message.bonusId)
            // Secretary envelopes use their own pick-up request; every other type uses the default
            // one.
            bundle!!.bonusType == EnvelopeBundle.BONUS_TYPE_SECRETARY -> {
                presenter.pickUpSecretaryEnvelope(message.bonusId)
            }
            else -> presenter.pickUpEnvelope(message.bonusId)
        }
    }

    override fun onGetEnvelopeDetailsFailed() {
        dismiss()
    }

    override fun onPickUpEnvelopeSuccess() {
        gotoEnvelopeDetail()
        dismiss()
    }

    /**
     * A failed pick-up also opens the details screen, the same as a successful one.
     */
    override fun onPickUpEnvelopeFailed() {
        gotoEnvelopeDetail()
        dismiss()
    }

    private fun gotoEnvelopeDetail() {
        // `context!!` throws if the fragment is no longer attached.
        RedEnvelopeDetailsActivity.start(context!!, this.message.bonusId)
    }

    /**
     * The error layout offers the retry that `initView` wired to `initData`.
     */
    override fun onTimeout() {
        stateLayout.showErrorLayout()
    }

    override fun onNoNetwork() {
        stateLayout.showErrorLayout()
    }

    override fun setLayoutResource() = R.layout.fragment_pick_envelope

    companion object {
        private const val ARG_ENVELOPE_MESSAGE_ENTITY = "io.miao.ydchat.ARGUMENT.ENVELOPE_MESSAGE_ENTITY"

        @JvmStatic
        fun newInstance(message: RedEnvelopeMessage) = PickEnvelopeFragment().apply {
            arguments = Bundle()
                .apply {
                    putParcelable(ARG_ENVELOPE_MESSAGE_ENTITY, message)
                }
        }
    }

}
