/*
 * Switches between four tab fragments kept in one container, each found again by the tag "tab"
 * plus its index. Tabs are created on first selection and afterwards only hidden and shown, so
 * each keeps its state. selectTab also recolours the tab labels, sets the status bar mode from the
 * shown fragment and tells the H5 plugin. The same path is taken when a HomeIndexEvent arrives
 * over EventBus, which is registered in initData and unregistered in onDestroy.
 */
package io.miao.ydchat.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import io.miao.ydchat.R
import io.miao.ydchat.events.navigation.HomeIndexEvent
import io.miao.ydchat.tools.BackToExitHelper
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.tools.interfaces.StatusBarOwner
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.MainPresenter
import io.miao.ydchat.ui.plugin.H5ActivityPlugin
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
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

        /**
         * Constructor references in tab order. The position must match tabHome1 to tabHome4 and
         * the index used in the fragment tags.
         */
        private val TABS = arrayOf<() -> Fragment>(::Home1Fragment, ::Home2Fragment, ::Home3Fragment, ::Home4Fragment)
    }

    /**
     * -1 keeps the first selectTab(0) from being skipped; the lookup of "tab-1" finds nothing to
     * hide.
     */
    private var currentTab = -1
    private lateinit var backToExitHelper: BackToExitHelper
    private var h5ActivityPlugin: H5ActivityPlugin? = null

    override fun createPresenter() = MainPresenter()

    override fun setContentLayoutRes() = R.layout.activity_main

    override fun initView() {
        listOf(tabHome1, tabHome2, tabHome3, tabHome4).forEachIndexed { index, tab ->
            tab.setOnClickListener { selectTab(index) }
        }
        backToExitHelper = BackToExitHelper.newBuilder(this).build()
        selectTab(0)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        presenter.checkUpdate()
        h5ActivityPlugin = H5ActivityPlugin.inject(this)
    }

    fun selectTab(index: Int) {
        // Tapping the current tab does nothing, so it is not rebuilt or re-added.
        if (index == currentTab) return
        val transaction = supportFragmentManager.beginTransaction()
        // Hidden, not removed, so the previous tab keeps its views and scroll state.
        supportFragmentManager.findFragmentByTag("tab$currentTab")?.let { transaction.hide(it) }
        var fragment = supportFragmentManager.findFragmentByTag("tab$index")
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            // Created only the first time this index is chosen; later selections reuse the tagged
            // fragment.
            fragment = TABS[index]()
            transaction.add(R.id.container, fragment, "tab$index")
        }
        // Committed at once, so a selectTab that follows straight after finds this tag.
        transaction.commitNow()
        currentTab = index
        listOf(tabHome1, tabHome2, tabHome3, tabHome4).forEachIndexed { i, tab ->
            tab.setTextColor(if (i == index) 0xFFFAD783.toInt() else 0xFF333333.toInt())
        }
        // A fragment that is not a StatusBarModeProvider gets light mode (true).
        setStatusBarMode((fragment as? StatusBarModeProvider)?.isLightMode ?: true)
        h5ActivityPlugin?.onHomeTabChanged(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeIndexEvent) {
        // The index must be 0 to 3, since it indexes TABS when that tab does not exist yet.
        selectTab(event.index)
    }

    override fun onBackPressed() {
        backToExitHelper.onBackPressed()
    }

    override fun onDestroy() {
        // Unregistered here to balance the register call in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun setStatusBarMode(isLight: Boolean) {
        // The status bar stays transparent; only the light or dark style changes with the tab.
        setStatusBarStyle(Color.TRANSPARENT, isLight)
    }

    /**
     * Repaints the navigation bar after a tab changed the status bar mode.
     */
    fun upgradeNavigationBar() {
        setNavigationBarColor(Color.BLACK)
    }
}
