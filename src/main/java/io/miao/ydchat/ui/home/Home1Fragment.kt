/*
 * Builds the three-tab home pager, and first decides whether to find the user's location. initView
 * asks PutAppHelp whether content is hidden. If it is, the pager is built at once. If not,
 * startLocating resolves the user's area, stores it in UserAreaManager, shows the city, reports it
 * to the presenter and then builds the pager. Every failure callback also builds the pager. The
 * fragments list is shared by setupPager and the location click handler. Location updates also
 * arrive through EventBus between onAttach and onDetach.
 */
package io.miao.ydchat.ui.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import io.miao.ydchat.R
import io.miao.ydchat.events.LocationEvent
import io.miao.ydchat.kotlin.support.isNotVip
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.UserAreaManager
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.tools.interfaces.StatusBarOwner
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.Home1Presenter
import io.miao.ydchat.ui.home.home1.DiscoveryFragment
import io.miao.ydchat.ui.home.home1.NearbyFragment
import io.miao.ydchat.ui.home.home2.SearchActivity
import io.miao.ydchat.ui.user.components.BaseHome1Fragment
import io.miao.ydchat.widgets.magicindicator.IndicatorCommonAdapter
import io.miao.ydchat.widgets.magicindicator.ViewPagerHelper
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.CommonNavigator
import kotlinx.android.synthetic.main.fragment_home1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.GeneralFragmentPagerAdapter
import org.torletor.core.base.mvp.BaseMvpFragment

/**
 * Type codes passed to DiscoveryFragment.newInstance. setupPager uses the discovery and new codes
 * for the second and third tabs.
 */
const val HOME_TYPE_NEARBY = "1"
const val HOME_TYPE_DISCOVERY = "2"
const val HOME_TYPE_NEW = "3"

class Home1Fragment : BaseMvpFragment<HomeContract.Home1View, Home1Presenter>(), HomeContract.Home1View, StatusBarModeProvider {

    /**
     * Read from arguments in initView and used by setupPager to choose the first page. It is null
     * only when there is no arguments bundle. Values other than 0, 1 or 2 leave the pager on its
     * default page.
     */
    private var position: Int? = 0
    private var emptyState = false
    /**
     * Filled with an empty list in init and replaced with the three tab fragments in setupPager.
     * Its order matches the pager's pages because the same list goes to the adapter.
     */
    private lateinit var fragments: MutableList<BaseHome1Fragment<*, *>>
    private lateinit var commonAdapter: IndicatorCommonAdapter

    override fun createPresenter(): Home1Presenter {
        return Home1Presenter()
    }

    override fun init() {
        super.init()
        fragments = ArrayList()
    }

    override fun lazyLoad() {}

    override fun initView() {
        // Matched by hideLoading at the end of setupPager, so the loading state lasts until one of
        // the asynchronous callbacks below builds the pager.
        showLoading();

        position = arguments?.getInt("position", 0)

        // A true result skips locating entirely. A false result builds the pager only after the
        // location attempt finishes.
        PutAppHelp.IsHideContent(object : Callback1<Boolean> {
            override fun callback(data: Boolean) {
                if (data) {
                    setupPager()
                } else {
                    startLocating()
                }

            }

        })

        requireView().findViewById<ImageView>(R.id.search).onClick {
            SearchActivity.start(context!!)
        }

        requireView().findViewById<LinearLayout>(R.id.location).onClick {
            // Forwards the city choice to the fragment of the visible tab. The guard covers clicks
            // made before setupPager has filled the list.
            if (this::fragments.isInitialized && fragments.isNotEmpty()) {
                fragments[viewPager.currentItem].onChooseCity()
            }

        }
        requireView().findViewById<ImageView>(R.id.shareApp).onClick {
            PageGuider.shareToEarn(context!!)
        }

        requireView().findViewById<ImageView>(R.id.img_back).onClick {
            activity?.finish()
        }

        // A true result hides the whole location row, and a false result shows it.
        PutAppHelp.getConfig(object : Callback1<Boolean> {
            override fun callback(data: Boolean) {
                if (data) {
                    requireView().findViewById<LinearLayout>(R.id.ly_location).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ly_location).visibility = View.VISIBLE
                }
            }

        })

    }

    private fun startLocating() {
        // On success the area is saved and shown before the pager is built. The presenter receives
        // it, so the server learns the new location.
        AMapGaoDeUtils.newInstance(context).setOnGetLocationCallback { mAMapLocation, serverArea ->
            UserAreaManager.saveUserLocation(serverArea)
            if (tv_city != null) {
                tv_city.text = serverArea.cityName
            }

            presenter.updateLocation(serverArea)

            setupPager()

        }.setMatchFailedCallback {
            // The pager is built first. The city label then falls back to the last saved location,
            // if one exists. The two callbacks below follow the same pattern.
            setupPager()

            if (UserAreaManager.hasSavedLocation()) {
                tv_city.text = UserAreaManager.getUserLocation()?.cityName
            }

        }
                .setOnGetLocationFailedCallback {
                    setupPager()

                    if (UserAreaManager.hasSavedLocation()) {
                        tv_city.text = UserAreaManager.getUserLocation()?.cityName
                    }

                }
                .setPermissionDeniedCallback {
                    setupPager()

                    if (UserAreaManager.hasSavedLocation()) {
                        tv_city.text = UserAreaManager.getUserLocation()?.cityName
                    }

                }
                .startLocation(activity, true)
    }

    private fun setupPager() {
        // With three pages, a limit of 3 keeps every tab's fragment alive once it has been
        // created.
        viewPager.offscreenPageLimit = 3
        // A new list is built on each call. The adapter hosts the fragments in
        // childFragmentManager, so they belong to this fragment.
        fragments = mutableListOf(NearbyFragment.newInstance(),
                DiscoveryFragment.newInstance(HOME_TYPE_DISCOVERY),
                DiscoveryFragment.newInstance(HOME_TYPE_NEW))
        viewPager.adapter = GeneralFragmentPagerAdapter(childFragmentManager, fragments)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonAdapter = IndicatorCommonAdapter(IndicatorCommonAdapter.IndicatorType.Linear,
                listOf("附近", "发现", "新人"))
        // Configures the indicator's offset, text colours, text size and minimum text scale. The
        // indicator line itself is made transparent.
        commonAdapter.setIndicatorOffset(10f).setDefaultColor(0xFFFDFDFD.toInt()).setSelectedColors(0xFFFAD783.toInt()).setIndicatorColor(Color.TRANSPARENT).setTextSize(20).setMinimumTextScale(0.9f)
        commonNavigator.adapter = commonAdapter
        indicator.navigator = commonNavigator
        // A tab click jumps without animation. ViewPagerHelper.bind keeps the indicator in step
        // with swipes.
        commonAdapter.setOnTabClickListener { position -> viewPager.setCurrentItem(position, false) }
        ViewPagerHelper.bind(indicator, viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                if (activity is StatusBarOwner) {
                    (activity as StatusBarOwner?)?.setStatusBarMode(isLightMode())
                }

                if (activity is MainActivity) {
                    (activity as MainActivity?)?.upgradeNavigationBar()
                }

                // Index 2 is the new tab. Selecting it sends a user who is not VIP and not female
                // to the VIP purchase page. The listener is registered before the initial
                // setCurrentItem, so starting on index 2 also runs this check.
                if (position == 2 && isNotVip() && !loggedUser.isFemale()) {
                    PageGuider.buyVipCard(context!!)
                }
            }
        })

        // For example, position 1 calls setCurrentItem(1). That fires onPageSelected(1), which
        // updates the status bar and the navigation bar. Position 0 causes no page change because
        // the pager already shows page 0.
        if (position != null && position == 0) {
            viewPager.setCurrentItem(0)
        } else if (position != null && position == 1) {
            viewPager.setCurrentItem(1)

        } else if (position != null && position == 2) {
            viewPager.setCurrentItem(2)

        }

        hideLoading()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration lasts from attach to detach, so events can arrive while the view is absent.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationEvent) {
        // The synthetic view is null when the event arrives without a view. The location is saved
        // either way.
        if (tv_city != null) {
            tv_city.text = event.getmServerArea().cityName
        }

        UserAreaManager.saveUserLocation(event.getmServerArea())
    }

    override fun initData() {}

    override fun setLayoutResource(): Int {
        return R.layout.fragment_home1
    }


    /**
     * Always dark mode, so onPageSelected passes false to the activity's status bar for every tab.
     */
    override fun isLightMode(): Boolean {
        return false
    }
}
