/*
 * Shows the account's review status after registration and sends the user on once the account is
 * approved. On start and on every pull-to-refresh, getData asks the presenter for the user and
 * redraws the status text, reason, image and buttons for that status code. An approved user is
 * passed to RegisterUtils.registerFinished and this screen closes. Tapping tv_state repeats the
 * same lookup but reports the result in a toast. A rejected user can resubmit through recommit,
 * which opens CompleteBasicInfoActivity and closes this screen.
 */
package io.miao.ydchat.ui.account.setup

import android.content.Context
import android.content.Intent
import android.view.View
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.ApprovalStatusPresenter
import io.miao.ydchat.ui.account.utils.RegisterUtils
import kotlinx.android.synthetic.main.activity_approval_status.*
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper

class ApprovalStatusActivity : BaseMvpActivity<AccountContract.ApprovalStatusView, ApprovalStatusPresenter>(),
    AccountContract.ApprovalStatusView {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ApprovalStatusActivity::class.java))
        }
    }

    override fun createPresenter(): ApprovalStatusPresenter {
        return ApprovalStatusPresenter()
    }

    override fun initView() {
        // The header is closed before reloading, so the refresh animation does not wait for the
        // request; the new data arrives later through the presenter callback.
        refreshLayout.setOnRefreshListener {
            it.closeHeaderOrFooter()
            getData()
        }
        recommit.onClick {
            CompleteBasicInfoActivity.start(this)
            this.finish()
        }
        // Same status branching as getData, but only status 1 changes anything on screen; the
        // other codes leave the layout as it is and just show a toast.
        tv_state.onClick {
            presenter.getUserInfo(Callback1 { user ->
                // 1: approved, 2: under review, 4: rejected
                when (user.status) {
                    1 -> {
                        RegisterUtils.registerFinished(this@ApprovalStatusActivity)
                        this.finish()
                    }
                    2 -> {
                        ToastHelper.show("审核中")
                    }
                    4 -> {
                        // For status 4 the remark comes from a second request, so this toast
                        // appears only after that request returns.
                        presenter.getMyAuditFailRemark(Callback1 { remark ->
                            ToastHelper.show("未通过" + remark)
                        })
                    }
                    else -> {
                        ToastHelper.show("UNKNOWN ACCOUNT STATUS,AccountStatus is " + user.status)
                    }
                }
            })
        }
    }

    override fun initData() {
        getData()
    }

    /**
     * Every branch sets img_state, recommit and tv_state explicitly, because a refresh can move
     * the screen from one status to another and anything left over from the previous branch would
     * otherwise stay visible.
     */
    private fun getData() {
        presenter.getUserInfo(Callback1 { user ->
            // 1: approved, 2: under review, 4: rejected
            when (user.status) {
                1 -> {
                    RegisterUtils.registerFinished(this@ApprovalStatusActivity)
                    this.finish()
                }
                2 -> {
                    status.text = "审核中"
                    reason.text = "您的资料正在审核中，审核成功后才能进行app里操作"
                    img_state.visibility = View.GONE
                    recommit.gone()
                    tv_state.visibility = View.VISIBLE
                }
                4 -> {
                    status.text = "未通过"
                    // The reason text is filled asynchronously, so until the remark request
                    // returns it still shows whatever text it had before.
                    presenter.getMyAuditFailRemark(Callback1 { remark ->
                        reason.text = remark
                    })
                    img_state.visibility = View.VISIBLE
                    img_state.setBackgroundResource(R.mipmap.no_pass)
                    recommit.visible()
                    tv_state.visibility = View.GONE
                }
                else -> {
                    // An unrecognised code shows the raw value and keeps tv_state visible, so the
                    // user can query the status again.
                    tv_state.visibility = View.VISIBLE
                    img_state.visibility = View.VISIBLE
                    img_state.setBackgroundResource(R.mipmap.no_pass)
                    status.text = "AccountStatus is " + user.status
                    reason.text = "UNKNOWN ACCOUNT STATUS"
                    recommit.gone()
                }
            }
        })
    }

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_approval_status
    }
}
