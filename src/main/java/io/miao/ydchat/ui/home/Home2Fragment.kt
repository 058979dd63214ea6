package io.miao.ydchat.ui.home

import android.view.View
import android.widget.TextView
import com.youth.banner.Banner
import io.miao.ydchat.R
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.Home2Presenter
import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.adapters.FeedBannerAdapter
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import org.torletor.core.base.mvp.BaseMvpFragment
import io.miao.ydchat.ui.home.home2.beans.Banner as FeedBanner

/**
 * The feeds tab: banners above the list of all feeds.
 */
class Home2Fragment : BaseMvpFragment<HomeContract.Home2View, Home2Presenter>(),
    HomeContract.Home2View {

    override fun createPresenter() = Home2Presenter()

    override fun setLayoutResource() = R.layout.fragment_home2

    override fun initView() {
        childFragmentManager.beginTransaction()
            .replace(R.id.feedContainer, FeedListFragment.newInstance(FeedPageParam.browseAll()))
            .commitNow()
    }

    override fun initData() {
        presenter.getBanners()
    }

    override fun lazyLoad() {
    }

    override fun onGetBanners(banners: List<FeedBanner>) {
        val banner = view?.findViewById<Banner<FeedBanner, FeedBannerAdapter>>(R.id.banner) ?: return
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
