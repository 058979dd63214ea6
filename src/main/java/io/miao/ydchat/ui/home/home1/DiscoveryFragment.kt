/*
 * Shows a paged list of user profiles in one of two layouts, chosen by the type argument. When
 * type is "2" it uses a single-column list built with FastAdapter; otherwise it uses a two-column
 * grid built with UserStaggeredAdapter. Both adapters share the users list, which PageHelper fills
 * page by page. Refresh, retry and the first load go through lazyLoad, which reads the saved area
 * first, while load-more and a city choice call getUsers directly. EventBus keeps the area in sync
 * and redraws the grid after a VIP purchase; registration happens in init and is undone in
 * onDestroy.
 */
package io.miao.ydchat.ui.home.home1

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout

import io.miao.ydchat.QApplication
import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.events.BuyVipSuccessEvent
import io.miao.ydchat.events.LocationEvent
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.textWithVisible
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.manager.config.UserAreaManager
import io.miao.ydchat.tools.Colors
import io.miao.ydchat.tools.components.LocationActivity
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.ui.home.home1.adapters.UserStaggeredAdapter
import io.miao.ydchat.ui.home.home1.component.DiscoveryPresenter
import io.miao.ydchat.ui.home.home1.component.Home1Contract
import io.miao.ydchat.ui.user.components.BaseHome1Fragment
import io.miao.ydchat.widgets.PageHelper

import extension.visibleOrGone

import kotlinx.android.synthetic.main.fragment_discovery.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder

/**
 * Bundle key under which newInstance stores the type and onCreate reads it back.
 */
private const val TYPE = "type"

class DiscoveryFragment : BaseHome1Fragment<Home1Contract.DiscoveryView, DiscoveryPresenter>(),
        Home1Contract.DiscoveryView, StatusBarModeProvider {
    /**
     * Stays null when the fragment has no arguments; null or any value other than "2" selects the
     * grid layout.
     */
    var type: String? = null
    lateinit var pageHelper: PageHelper<ProfileUser>
    /**
     * The same list instance is given to PageHelper and to whichever adapter initView builds, so
     * results written by handleResultData appear after notifyDataSetChanged.
     */
    private val users: MutableList<ProfileUser> by lazy { ArrayList<ProfileUser>() }
    /**
     * Null until a saved location, a city choice or a LocationEvent sets it; it is passed
     * unchanged to the presenter.
     */
    private var area: ServerArea? = null
    /**
     * Only initialized when type is not "2"; every use of it checks type first.
     */
    lateinit var adapter: UserStaggeredAdapter
    override fun setLayoutResource(): Int {
        return R.layout.fragment_discovery
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getString(TYPE)
        }
    }

    override fun init() {
        super.init()
        registerEventBus(this)
    }

    override fun createPresenter(): DiscoveryPresenter {
        return DiscoveryPresenter()
    }

    override fun initView() {
        // PageHelper is wired before either adapter is built, so both layouts share the same list,
        // state layout and refresh handling.
        setupPageHelper()
        if (type == "2") {
            setUpFindList()
        } else {
            adapter = UserStaggeredAdapter(type, users)
            recyclerview.adapter = adapter
            recyclerview.layoutManager = GridLayoutManager(context, 2)
        }
    }

    override fun initData() {
    }

    private fun setupPageHelper()
    {
        pageHelper = PageHelper.inject(this)
        pageHelper.apply {
            setDataList(users)
            setupDataStateLayout(stateLayout)
            setupRefreshLayout(refreshLayout)

            setOnRefreshListener(object : PageHelper.OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    lazyLoad()
                }
            })

            setOnLoadMoreListener(object : PageHelper.OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    getUsers()
                }
            })
            setOnTryAgainListener(object : PageHelper.OnTryAgainListener {
                override fun onTryAgain() {
                    lazyLoad()
                }
            })
            setShowErrorLayoutCondition(object : PageHelper.ShowErrorLayoutCondition {
                // The error layout is shown only when the failed load was for page 1; a failed
                // load-more keeps the already shown users on screen.
                override fun needShowError() = pageHelper.page == 1
            })
        }
    }

    override fun lazyLoad() {
        stateLayout.showLoadingLayout()
        // With no saved location, area keeps its previous value, for example one set earlier by
        // onChooseCity.
        if (UserAreaManager.hasSavedLocation()) {
            area = UserAreaManager.getUserLocation()
        }
        getUsers()
    }

    private fun getUsers() {
        // The request kind is "2" for the list layout and "3" for every other type, so type "1"
        // and a null type both send "3".
        presenter.getUsers(if (isDiscoveryPage()) "2" else "3", pageHelper.page, area, Callback1 {
            // handleResultData receives the callback result together with a block that redraws the
            // adapter matching the current type.
            pageHelper.handleResultData(it) {
                if (type == "2") {
                    mFindadapter.notifyDataSetChanged()
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onChooseCity() {
        // The chosen area is posted first, so this fragment's own LocationEvent handler and any
        // other subscribers receive it. Paging then restarts from the first page for the new area.
        LocationActivity.select(QApplication.getAppContext(), Callback1 { area ->
            EventBus.getDefault().post(LocationEvent(area))
            this.area = area
            pageHelper.resetPage()
            getUsers()
        })
    }

    private fun isDiscoveryPage(): Boolean {
        return type == "2"
    }

    override fun isLightMode(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BuyVipSuccessEvent) {
        // Only the grid adapter is redrawn; in the list layout this property is never initialized,
        // so it must not be touched.
        if (type != "2") {
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(locationEvent: LocationEvent) {
        // Only stores the area and does not reload, so the next refresh or page request uses it.
        area = locationEvent.getmServerArea()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }
    /**
     * Initialized only by setUpFindList, which runs only when type is "2".
     */
    lateinit var mFindadapter: FastAdapter<ProfileUser>
    private fun setUpFindList() {
        mFindadapter = object : FastAdapter<ProfileUser>(context, users, R.layout.item_find_list) {
            override fun onBindHolderData(holder: ViewHolder, position: Int, data: ProfileUser) {
                holder.findViewById<ImageView>(R.id.iv).loadOriginal(data.avatar)
                holder.text(R.id.tvNickName, data.nicknameForDisplay)
                // The age text is always set but the view is hidden when age is zero or less;
                // height below follows the same pattern.
                holder.text(R.id.tvAge, "${data.age}岁")
                holder.findViewById<View>(R.id.tvAge).visibleOrGone(data.age > 0)
                holder.textWithVisible(R.id.tvJob, data.job)
                holder.textWithVisible(R.id.tvStar, data.constellation)

                holder.text(R.id.tvHeight, "${data.height}cm")
                holder.findViewById<View>(R.id.tvHeight).visibleOrGone(data.height > 0)
               // A null or empty city hides the location view.
               if (data.cityName.isNullOrEmpty()){
                   holder.setVisibility(R.id.tvLocation,View.GONE)
               }else {
                   holder.textWithVisible(R.id.tvLocation, data.cityName)
               }

                if (data.isVip) {
                    holder.findViewById<View>(R.id.img_vip).visibility = View.VISIBLE
                } else {
                    holder.findViewById<View>(R.id.img_vip).visibility = View.GONE
                }
                // The img_real badge is shown only for female users.
                holder.findViewById<View>(R.id.img_real).visibleOrGone(data.sex == Genders.FEMALE)
                // The distance text is always set, and the view is hidden when distance is null or
                // empty.
                holder.text(R.id.tvDistance, "${data.distance}km")
                if (data.distance.isNullOrEmpty()) {
                    holder.findViewById<View>(R.id.tvDistance).visibility = View.GONE
                } else {
                    holder.findViewById<View>(R.id.tvDistance).visibility = View.VISIBLE
                }
                holder.text(R.id.tvOnLineStatus, data.onlineStatusText)
                holder.background(
                        R.id.view_online_status, if (data.isOnline) R.drawable.shape_user_online
                else R.drawable.shape_user_offline)

                // Online users get white status text; offline users get the list description
                // color.
                holder.textColor(R.id.tvOnLineStatus , if (data.isOnline) Color.WHITE else Colors.getColor(R.color.colorListDescription))

            }

            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    val position = holder.adapterPosition
                    // adapterPosition is negative when the holder is no longer bound, for example
                    // during a data change, so such a click is ignored.
                    if (position >= 0) {
                        PageGuider.userDetails(it.context, users[position].userId)
                    }
                }
            }
        }
        recyclerview.adapter = mFindadapter
        recyclerview.layoutManager =
                LinearLayoutManager(context)
    }

    companion object {
        @JvmStatic
        fun newInstance(mType: String): DiscoveryFragment {
            val discoveryFragment = DiscoveryFragment()
            val args = Bundle()
            args.putString(TYPE, mType)
            discoveryFragment.arguments = args
            return discoveryFragment
        }
    }

}
