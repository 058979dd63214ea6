/*
 * Shows an immersive feed screen whose window is black and whose status bar is transparent with
 * the false style flag, inside the layout returned by setContentLayoutRes. The base MVP activity
 * gets its presenter from createPresenter, and both data and view setup hooks are left empty.
 */
package io.miao.ydchat.ui.home.home2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import io.miao.ydchat.R
import io.miao.ydchat.ui.home.home2.component.FeedImmersionModePresenter
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import org.torletor.core.base.mvp.BaseMvpActivity

class FeedImmersionModeActivity :
    BaseMvpActivity<Home2Contract.FeedImmersionModeView, FeedImmersionModePresenter>(),
    Home2Contract.FeedImmersionModeView {

    override fun initData() {
    }

    override fun init() {
        super.init()
        // Runs after super.init, so the black window background is set on top of whatever the base
        // class prepared.
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_feed_immersion_mode
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(Color.TRANSPARENT, false)
    }

    override fun createPresenter(): FeedImmersionModePresenter {
        return FeedImmersionModePresenter()
    }

    override fun initView() {
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras, so it needs no arguments.
            context.startActivity(Intent(context, FeedImmersionModeActivity::class.java))
        }
    }
}
