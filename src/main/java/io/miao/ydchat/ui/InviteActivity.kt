/*
 * Screen opened through start that wires click handlers onto views of the activity_invite layout.
 * The rule icon opens a rule dialog, and each of three share or withdrawal rows shows a short
 * toast. The base MVP class pairs the screen with the InvitePresenter from createPresenter, while
 * initData loads nothing.
 */
package io.miao.ydchat.ui

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.InvitePresenter
import io.miao.ydchat.widgets.UseRuleDialog
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper

class InviteActivity : BaseMvpActivity<HomeContract.InviteView, InvitePresenter>() {

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0, false)
    }

    override fun createPresenter() = InvitePresenter()

    override fun setContentLayoutRes() = R.layout.activity_invite

    override fun initView() {
        findViewById<ImageView>(R.id.img_rule).onClick {
            // A new dialog is built on every tap, with setCancelable(false); its positive button
            // dismisses the dialog instance passed to the lambda.
            UseRuleDialog.Builder(context)
                    .setCancelable(false)
                    .setPositiveButton { it.dismiss() }
                    .show()
        }

        findViewById<LinearLayout>(R.id.ly_share_app).onClick {
            ToastHelper.show("分享")
        }

        findViewById<LinearLayout>(R.id.ly_share_pic).onClick {
            ToastHelper.show("海报分享")
        }

        findViewById<LinearLayout>(R.id.ly_withdrawal).onClick {
            ToastHelper.show("提现")
        }
    }

    override fun initData() {
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras are put on the intent, so the screen needs no input from the caller.
            val starter = Intent(context, InviteActivity::class.java)
            context.startActivity(starter)
        }
    }
}
