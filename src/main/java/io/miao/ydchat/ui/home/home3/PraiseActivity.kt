/*
 * Shows a screen with two swipeable pages of praise records, one page per list type, under a tab
 * strip. start resets the praise counter and then launches the screen. initView builds the two
 * PraiseFragment pages on the pager and styles a text-only tab adapter for the navigator. It then
 * puts the navigator on the indicator, makes tab clicks switch pages and binds the pager to the
 * indicator so they stay in step.
 */
package io.miao.ydchat.ui.home.home3

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import io.miao.ydchat.R
import io.miao.ydchat.manager.im.utils.MessageCounter
import io.miao.ydchat.widgets.magicindicator.IndicatorCommonAdapter
import io.miao.ydchat.widgets.magicindicator.MagicIndicator
import io.miao.ydchat.widgets.magicindicator.ViewPagerHelper
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.CommonNavigator
import org.torletor.core.adapter.GeneralFragmentPagerAdapter
import org.torletor.core.base.BaseActivity

/**
 * Passed to PraiseFragment; these values decide which list a page loads.
 */
const val TYPE_SUPPORT_ME = 1
const val TYPE_I_SUPPORT = 2

class PraiseActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // The praise count is reset each time this entry point is used, before the activity is
            // even started.
            MessageCounter.get().clearPraiseCount()

            context.startActivity(Intent(context, PraiseActivity::class.java))
        }
    }

    override fun setContentLayoutRes(): Int = R.layout.activity_praise

    override fun init() {
    }

    override fun initData() {
    }

    override fun initView() {
        initPager()
    }

    private fun initPager() {
        // The list order decides which tab opens which list: page 0 loads TYPE_SUPPORT_ME and page
        // 1 loads TYPE_I_SUPPORT, in the same order as the tab titles below.
        val fragments = listOf(
                PraiseFragment.newInstance(TYPE_SUPPORT_ME),
                PraiseFragment.newInstance(TYPE_I_SUPPORT)
        )

        val pager = findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = GeneralFragmentPagerAdapter(supportFragmentManager, fragments)

        // 头部tab
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        val adapter = IndicatorCommonAdapter(IndicatorCommonAdapter.IndicatorType.Linear, listOf("Ta点赞了我", "我点赞了Ta"))
        // The indicator line is set to transparent, so the selected tab shows only through its
        // selected color and bold text.
        adapter.setIndicatorOffset(12f)
                .setDefaultColor(0xFFFFFFFF.toInt())
                .setBoldWhenSelected(true)
                .setIndicatorColor(Color.TRANSPARENT)
                .setSelectedColors(0xFFFAD783.toInt())
                .setTextSize(17)
                .setMinimumTextScale(0.9f)

        navigator.adapter = adapter

        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.navigator = navigator

        adapter.setOnTabClickListener(object : IndicatorCommonAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // Passing false jumps straight to the tapped page with no smooth scroll.
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, false)
            }
        })

        // Links the pager and the indicator, which are fetched again by the same ids used above.
        ViewPagerHelper.bind(
                findViewById(R.id.indicator),
                findViewById(R.id.viewPager)
        )
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(
                0,
                false
        )
    }
}
