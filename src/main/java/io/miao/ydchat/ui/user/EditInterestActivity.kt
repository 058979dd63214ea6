/*
 * Lets the user pick up to 6 interest tags from the user config and hands the picks back through a
 * callback. The callback is stored statically by start. Saving goes through setResult, which needs
 * a loaded adapter with a selection. setResult invokes the callback once, clears it and closes.
 * Pressing back clears the callback without invoking it.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import com.google.android.flexbox.FlexboxLayoutManager
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home4.beans.UserConfig
import io.miao.ydchat.ui.user.adapters.ChooseInterestAdapter
import io.miao.ydchat.ui.user.components.EditInterestPresenter
import io.miao.ydchat.ui.user.components.UserContract
import kotlinx.android.synthetic.main.activity_edit_interest.*
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.widgets.titlebar.TitleMenuItem

class EditInterestActivity : BaseMvpActivity<UserContract.EditInterestView, EditInterestPresenter>(), UserContract.EditInterestView {

    companion object {

        /**
         * Kept in the companion object so start can pass a lambda across the Intent. It outlives
         * any single activity instance and is cleared on save or back.
         */
        private var callback: ((List<String>) -> Unit)? = null

        @JvmStatic
        fun start(context: Context, callback: (List<String>) -> Unit) {
            // A second start before the first screen finishes replaces the earlier callback.
            EditInterestActivity.callback = callback
            context.startActivity(Intent(context, EditInterestActivity::class.java))
        }
    }

    private lateinit var adapter: ChooseInterestAdapter

    override fun createPresenter(): EditInterestPresenter = EditInterestPresenter()

    override fun setContentLayoutRes(): Int = R.layout.activity_edit_interest

    override fun initView() {
        titleBar.addMenuItem(TitleMenuItem("保存").apply {
            setClickCallback(object : TitleMenuItem.ClickCallback {
                override fun onClick() {
                    fastClickDetect {
                        setResult()
                    }
                }
            })
        })
        presenter.getUserConfig(object : Callback1<UserConfig> {
            override fun callback(it: UserConfig) {
                // The adapter only exists once the config arrives. Until then setResult's
                // isInitialized check blocks saving.
                adapter = ChooseInterestAdapter(this@EditInterestActivity, it.userTag)
                adapter.setMaxSelection(6)
                recyclerView.layoutManager = FlexboxLayoutManager(this@EditInterestActivity)
                recyclerView.adapter = adapter
            }
        })
    }

    override fun initData() {
        setStatusBarStyle(0, false)
    }

    fun setResult() {
        // Both an unloaded config and an empty selection show the same toast and keep the screen
        // open.
        if (!::adapter.isInitialized || !adapter.hasSelected()) {
            toast("请设置兴趣")
            return
        }
        callback?.invoke(adapter.getSelectedDataList())
        // Cleared right after invoking, so each start delivers at most one result.
        callback = null
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving by back returns no result.
        callback = null
    }
}
