/*
 * Hosts two FavorFragment pages, one built with TYPE_I_LIKE and one with TYPE_LIKE_ME, in a
 * ViewPager with a tab indicator above it. start clears the like counter before it opens the
 * screen. initView builds the pager, then wires the indicator adapter and ViewPagerHelper so that
 * tab clicks and page swipes stay in step. Each time the second page is selected, showVipDialog
 * sends a logged user for whom isNormalMale() is true to the VIP purchase page.
 */
package io.miao.ydchat.ui.home.home3

import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.viewpager.widget.ViewPager

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.im.utils.MessageCounter
import io.miao.ydchat.widgets.magicindicator.IndicatorCommonAdapter
import io.miao.ydchat.widgets.magicindicator.ViewPagerHelper
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.CommonNavigator

import kotlinx.android.synthetic.main.activity_favor.*

import org.torletor.core.adapter.GeneralFragmentPagerAdapter
import org.torletor.core.base.BaseActivity

/**
 * Passed to FavorFragment.newInstance; the fragment only checks for TYPE_I_LIKE, so any other
 * value gets the "likes me" behaviour.
 */
const val TYPE_I_LIKE = 1
const val TYPE_LIKE_ME = 2

class FavorActivity: BaseActivity() {

    override fun setContentLayoutRes(): Int = R.layout.activity_favor

    override fun init() {

    }

    override fun initData() {}

    override fun initView() {
        initPager()

    }


    /**
     * The order of fragmentList must match the tab titles: index 0 is "我喜欢" and index 1 is "喜欢我",
     * and onPageSelected relies on position 1 being the likes-me page.
     */
    private fun initPager() {
        // 初始化fragment
        val fragmentList = listOf(
            FavorFragment.newInstance(TYPE_I_LIKE),
            FavorFragment.newInstance(TYPE_LIKE_ME)
        )
        // 初始化ViewPager
        viewPager.adapter = GeneralFragmentPagerAdapter(supportFragmentManager,fragmentList)
        // 初始化指示器
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true // 均分
        val mAdapter = IndicatorCommonAdapter(
            IndicatorCommonAdapter.IndicatorType.Linear,
            listOf("我喜欢", "喜欢我")
        )
        mAdapter
            .setIndicatorOffset(16f)
            .setDefaultColor(0xFFFFFFFF.toInt())
            .setBoldWhenSelected(true)
            .setIndicatorColor(Color.TRANSPARENT)
            .setTextSize(17)
            .setSelectedColors(0xFFFAD783.toInt())
            .minimumTextScale = 0.9f

        commonNavigator.adapter = mAdapter
        indicator.navigator = commonNavigator

        // 设置tab切换事件监听
        mAdapter.setOnTabClickListener(object: IndicatorCommonAdapter.OnTabClickListener {
            override fun onTabClick(index: Int) {
                // Passing false jumps straight to the tapped page with no scroll animation.
                viewPager.setCurrentItem(index,false)
            }

        })

        ViewPagerHelper.bind(indicator, viewPager)
        // 添加页面选择事件
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // This fires on every selection of page 1, including swipes, so the purchase page
                // can open again each time the user returns to that tab; the first display of page
                // 0 does not trigger it.
                if(position == 1) {
                    showVipDialog()
                }
            }
        })
    }

    private fun showVipDialog() {
        if (loggedUser.isNormalMale())
            PageGuider.buyVipCard(this)
    }

    override fun setupStatusBarStyle() = setStatusBarStyle(0, false)

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // The like counter is cleared before the activity starts, so the badge resets as soon
            // as this screen is requested.
            MessageCounter.get().clearLikeCount()
            context.startActivity(Intent(context,FavorActivity::class.java))
        }
    }
}
