/*
 * Shows a feed list on a screen of its own. The lazily built FeedListFragment, set up to browse
 * the user's own feed, goes into R.id.container during initView, and start() launches the screen
 * from any Context.
 */
package io.miao.ydchat.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import io.miao.ydchat.R
import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import org.torletor.core.base.BaseActivity

class DynamicActivity : BaseActivity() {

    /**
     * Created on first access, which is the replace transaction in initView, so the activity
     * builds this fragment only once.
     */
    private val feedFragment by lazy {
        FeedListFragment.newInstance(FeedPageParam.browseSelf())
    }

    override fun init() {
        setStatusBarStyle(Color.TRANSPARENT, false)
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.container, feedFragment).commit()
    }

    override fun initData() {

    }

    override fun setContentLayoutRes() = R.layout.activity_dynamic

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DynamicActivity::class.java)
            context.startActivity(intent)
        }
    }
}
