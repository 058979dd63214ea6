package io.miao.ydchat.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import io.miao.ydchat.R
import io.miao.ydchat.tools.interfaces.StatusBarOwner
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.MainPresenter
import org.torletor.core.base.mvp.BaseMvpActivity

/**
 * The app's home after login: hosts the tabs.
 */
class MainActivity : BaseMvpActivity<HomeContract.MainView, MainPresenter>(), HomeContract.MainView,
    StatusBarOwner {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    override fun createPresenter() = MainPresenter()

    override fun setContentLayoutRes() = R.layout.activity_main

    override fun initView() {
    }

    override fun initData() {
    }

    override fun setStatusBarMode(isLight: Boolean) {
        setStatusBarStyle(Color.TRANSPARENT, isLight)
    }

    /**
     * Repaints the navigation bar after a tab changed the status bar mode.
     */
    fun upgradeNavigationBar() {
        setNavigationBarColor(Color.BLACK)
    }
}
