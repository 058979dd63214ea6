/*
 * Adds FeedListFragment into feedContainer as a child fragment and wires the header controls to
 * it. Tapping the filter opens the list's own filter. Picking a city updates the label and posts a
 * ChooseLocationEvent. The presenter fetches banners in initData, and onGetBanners fills the
 * banner view with them.
 */
package io.miao.ydchat.ui.home

import android.view.View
import android.widget.TextView
import com.youth.banner.Banner
import io.miao.ydchat.R
import io.miao.ydchat.events.ChooseLocationEvent
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.tools.components.LocationActivity
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.Home2Presenter
import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.adapters.FeedBannerAdapter
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import org.torletor.core.base.mvp.BaseMvpFragment
import io.miao.ydchat.ui.home.home2.beans.Banner as FeedBanner

/**
 * The feeds tab: banners above the list of all feeds, with the gender and city filters and the
 * post entry.
 */
class Home2Fragment : BaseMvpFragment<HomeContract.Home2View, Home2Presenter>(),
    HomeContract.Home2View {

    /**
     * Lazy, so the instance committed in initView is the same one the filter click talks to.
     */
    private val feedFragment by lazy { FeedListFragment.newInstance(FeedPageParam.browseAll()) }

    override fun createPresenter() = Home2Presenter()

    override fun setLayoutResource() = R.layout.fragment_home2

    override fun initView() {
        // commitNow runs the transaction at once, so the list fragment is attached before initView
        // returns.
        childFragmentManager.beginTransaction()
            .replace(R.id.feedContainer, feedFragment)
            .commitNow()
        view!!.findViewById<TextView>(R.id.tvFilter).onClick { feedFragment.showFilter() }
        view!!.findViewById<TextView>(R.id.tvPost).onClick { PageGuider.postFeed(context!!) }
        view!!.findViewById<TextView>(R.id.tvCity).onClick {
            // The result may come back after the view is gone, so the view is looked up again with
            // safe calls rather than view!!.
            LocationActivity.select(context!!, Callback1<ServerArea> {
                view?.findViewById<TextView>(R.id.tvCity)?.text = it.cityName
                postEvent(ChooseLocationEvent(it))
            })
        }
    }

    override fun initData() {
        presenter.getBanners()
    }

    /**
     * Nothing is deferred: banners start loading in initData, and the list loads itself.
     */
    override fun lazyLoad() {
    }

    override fun onGetBanners(banners: List<FeedBanner>) {
        val banner = view?.findViewById<Banner<FeedBanner, FeedBannerAdapter>>(R.id.banner) ?: return
        // An empty list hides the banner and frees its space; any other list shows it again.
        banner.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        banner.setAdapter(FeedBannerAdapter(banners))
    }

    /**
     * Shows the gender filter the list chose.
     */
    fun setFilterText(fragment: FeedListFragment, text: String) {
        view?.findViewById<TextView>(R.id.tvFilter)?.text = text
    }
}
