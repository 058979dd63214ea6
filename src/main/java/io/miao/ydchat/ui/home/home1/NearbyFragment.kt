/*
 * Shows nearby users in a two-column grid, loading them page by page through the presenter. A
 * PageHelper handles paging, pull-to-refresh, load-more and the loading and error states. lazyLoad
 * picks up any saved location as the area and then calls getUsers, which sends the helper's
 * current page and the area to the presenter. Each result goes back to the helper, which works on
 * the same users list the adapter draws, and the adapter is refreshed once the helper reports
 * completion. The area can also change through the city picker or a LocationEvent, which is
 * received only between onAttach and onDetach.
 */
package io.miao.ydchat.ui.home.home1

import android.content.Context
import android.graphics.Color
import android.view.View

import extension.visibleOrGone

import io.miao.ydchat.QApplication
import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.events.LocationEvent
import io.miao.ydchat.kotlin.support.getLoggedUser
import io.miao.ydchat.kotlin.support.imageView
import io.miao.ydchat.kotlin.support.loadStandard
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.textWithVisible
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.manager.config.UserAreaManager
import io.miao.ydchat.tools.Colors
import io.miao.ydchat.tools.components.LocationActivity
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.ui.home.home1.component.Home1Contract
import io.miao.ydchat.ui.home.home1.component.NearbyPresenter
import io.miao.ydchat.ui.user.components.BaseHome1Fragment
import io.miao.ydchat.widgets.PageHelper


import kotlinx.android.synthetic.main.fragment_nearby.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder

class NearbyFragment :
    BaseHome1Fragment<Home1Contract.NearbyView, NearbyPresenter>(),
    Home1Contract.NearbyView, StatusBarModeProvider {

    /**
     * Assigned in setupUserList. The getUsers callback calls notifyDataSetChanged on it, so
     * initView must run before any result arrives.
     */
    private lateinit var adapter: FastAdapter<ProfileUser>
    /**
     * Stays null until a saved location, a picked city or a LocationEvent supplies one. It is
     * passed to the presenter as it is.
     */
    private var area: ServerArea? = null
    private lateinit var pageHelper: PageHelper<ProfileUser>
    private var userList: java.util.ArrayList<ProfileUser>? = null
    /**
     * One list instance is given to both the PageHelper and the adapter, so changes the helper
     * makes to it are what the grid shows.
     */
    private val users by lazy { mutableListOf<ProfileUser>() }
    private var page = 1

    override fun createPresenter(): NearbyPresenter {
        return NearbyPresenter()
    }

    override fun initView() {

        setupPageHelper()
        setupUserList()

    }

    private fun setupPageHelper() {
        pageHelper = PageHelper.inject<ProfileUser>(this).apply {
            setDataList(users)
            setupDataStateLayout(stateLayout)
            setupRefreshLayout(refreshLayout)
            // A refresh runs the full first load again, which also rereads the saved location.
            setOnRefreshListener {
                lazyLoad()
            }
            setOnLoadMoreListener { getUsers() }
            setOnTryAgainListener { lazyLoad() }
            // Returns true only while the helper is on page 1. onNoNetwork and onTimeout use the
            // same test.
            setShowErrorLayoutCondition {
                pageHelper.page == 1
            }
        }
    }

    private fun setupUserList() {
        adapter = object : FastAdapter<ProfileUser>(context,users,R.layout.item_nearby_list) {
            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    // adapterPosition can be NO_POSITION while the list is changing; the check
                    // keeps users from being indexed with it.
                    val position = holder.adapterPosition
                    if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        PageGuider.userDetails(holder.itemView.context, users[position].userId)
                    }
                }
            }
            override fun onBindHolderData(holder: ViewHolder, position: Int, item: ProfileUser) {


                if (item.nickname == null) {
                    holder.text(R.id.tvNickName, "未设置")
                } else {
                    holder.text(R.id.tvNickName, item.nickname)
                }
                // The divider next to the city is hidden whenever the city is null or empty, so it
                // only shows alongside a city name.
                holder.imageView(R.id.iv).loadStandard(item.avatar)
                holder.textWithVisible(R.id.tv,item.cityName)
                holder.findViewById<View>(R.id.view_distance).visibleOrGone(!item.cityName.isNullOrEmpty())
                holder.text(R.id.tv_age,"${item.age}岁")
                // Female viewers see the constellation, others see the job
                if (getLoggedUser().isFemale()) {
                    holder.textWithVisible(R.id.tvConstellation, item.constellation)
                    // The home_view_age separator follows whichever field was shown above,
                    // constellation or job. It is visible whenever that value is non-null.
                    if (item.constellation != null) {
                        holder.findViewById<View>(R.id.home_view_age).setVisibility(View.VISIBLE)
                    } else {
                        holder.findViewById<View>(R.id.home_view_age).setVisibility(View.GONE)
                    }
                } else {
                    holder.textWithVisible(R.id.tvConstellation, item.job)
                    if (item.job != null) {
                        holder.findViewById<View>(R.id.home_view_age).setVisibility(View.VISIBLE)
                    } else {
                        holder.findViewById<View>(R.id.home_view_age).setVisibility(View.GONE)
                    }
                }
                // The text is set first and visibility decided after. For example, a distance of
                // "3.2" shows "3.2km", while a null or empty distance hides both tvDistance and
                // view_one.
                holder.text(R.id.tvDistance,"${item.distance}km")

                holder.findViewById<View>(R.id.view_one).visibleOrGone(!item.distance.isNullOrEmpty())
                if (item.distance.isNullOrEmpty()){
                    holder.findViewById<View>(R.id.tvDistance).setVisibility(View.GONE)
                }else {
                    holder.findViewById<View>(R.id.tvDistance).setVisibility(View.VISIBLE)
                }

                 if (item.isVip()){
                    holder.findViewById<View>(R.id.img_vip).setVisibility(View.VISIBLE)
                }else {
                    holder.findViewById<View>(R.id.img_vip).setVisibility(View.GONE)
                }

                // img_real is shown for every female user and for no one else.
                if (item.sex == Genders.FEMALE){
                    holder.findViewById<View>(R.id.img_real).setVisibility(View.VISIBLE)
                }else{
                    holder.findViewById<View>(R.id.img_real).setVisibility(View.GONE)
                }
                // Online state sets both the status dot drawable and the status text colour.
                holder.text(R.id.tv_online,item.getOnlineStatusText())
                holder.background(R.id.view_online_status, if (item.isOnline()) R.drawable.shape_user_online else R.drawable.shape_user_offline)
                holder.textColor(R.id.tv_online, if (item.isOnline()) Color.parseColor("#FFFDFEF7") else Colors.getColor(R.color.colorListDescription))
                holder.textColor(R.id.tvDistance, if (item.isOnline()) Color.parseColor("#FFFFFFFF") else Color.parseColor("#FFFFFFFF"))
            }

        }
        // The grid has two columns per row.
        recyclerview_near.adapter = adapter
        recyclerview_near.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)
    }

    /**
     * If there is no saved location, the area from an earlier pick or event is kept.
     */
    override fun lazyLoad() {
        stateLayout.showLoadingLayout()
        if (UserAreaManager.hasSavedLocation()) {
            area = UserAreaManager.getUserLocation()
        }
        getUsers()
    }


    private fun getUsers() {
        // The page number comes from the PageHelper, so a load-more asks for whatever page the
        // helper is now on.
        presenter.getNearbyUsers("1", pageHelper.getPage(),area,object : Callback1<List<ProfileUser>> {
            override fun callback(list: List<ProfileUser>) {
                pageHelper.handleResultData(list, object : PageHelper.OnHandleCompletedCallback {
                    override fun onHandleCompleted() {
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        })
    }

    /**
     * closeHeaderOrFooter ends any running refresh or load-more animation. After that, the error
     * layout appears only on the first page.
     */
    override fun onNoNetwork() {
        refreshLayout.closeHeaderOrFooter()
        if (pageHelper.page == 1) {
            stateLayout.showErrorLayout()
        }
    }

    override fun onTimeout() {
        refreshLayout.closeHeaderOrFooter()
        if (pageHelper.page == 1) {
            stateLayout.showErrorLayout()
        }
    }

    override fun onChooseCity() {
        // The picked area is stored and also posted as a LocationEvent. This fragment receives
        // that event too and sets the same area again. The page is reset so the new area loads
        // from its first page.
        LocationActivity.select(QApplication.getAppContext(), object : Callback1<ServerArea> {
            override fun callback(area: ServerArea) {
                this@NearbyFragment.area = area
                EventBus.getDefault().post(LocationEvent(area))
                stateLayout.showLoadingLayout()
                pageHelper.resetPage()
                getUsers()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with the unregister in onDetach, so onEvent can only run
        // while the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and only stores the area, with no reload. The new area is used by
     * the next getUsers call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationEvent) {
        area = event.getmServerArea()
    }

    override fun initData() {}

    /**
     * Returning true asks for light status bar mode.
     */
    override fun isLightMode(): Boolean {
        return true
    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_nearby
    }

    companion object {
        @JvmStatic
        fun newInstance() = NearbyFragment()
    }
}
