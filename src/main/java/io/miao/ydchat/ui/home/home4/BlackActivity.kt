/*
 * Shows a two-column, paged grid of user cards fetched through the presenter's getBlackList, and
 * opens a user's details page when a card is tapped. init links a FastPageHelper to the shared
 * users list and to the state and refresh layouts, and gives it getBlackList as the callback for
 * further pages. initData shows the loading state and asks for the first page. Each result is
 * passed to pageHelper.handleResultData, whose callback then refreshes the adapter, so the helper
 * and the adapter both work on the same users list.
 */
package io.miao.ydchat.ui.home.home4

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.miao.ydchat.R
import io.miao.ydchat.bean.BlackListBean
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.Colors
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.home.home4.components.BlackPresenter
import io.miao.ydchat.ui.home.home4.components.Home4Contract
import io.miao.ydchat.widgets.FastPageHelper

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.DataStateLayout

class BlackActivity : BaseMvpActivity<Home4Contract.BlackView, BlackPresenter>(), Home4Contract.BlackView {
    /**
     * Holds the adapter this BlackActivity instance created in initView.
     */
    private lateinit var adapter: FastAdapter<BlackListBean>
    /**
     * Supplies the page number for each request and receives every result, together with the state
     * and refresh layouts set in init.
     */
    private lateinit var pageHelper: FastPageHelper<BlackListBean>
    /**
     * The single list shared by pageHelper and the adapter: the helper is given it in init and the
     * adapter binds from it, so both must keep this same instance.
     */
    private val users by lazy {
        arrayListOf<BlackListBean>()
    }

    override fun init() {
        super.init()
        pageHelper = FastPageHelper.inject(this);
        pageHelper.setData(users)
        pageHelper.setDataStateLayout(findViewById<DataStateLayout>(R.id.stateLayout))
        pageHelper.setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // The helper calls back here when it wants another page; the request then uses whatever
        // page number the helper holds at that moment.
        pageHelper.setRequestDataCallback(object : FastPageHelper.RequestDataCallback {
            override fun requestData() {
                getBlackList()
            }

        })
    }

    private fun getBlackList() {
        // The result goes back to the helper first, and only in its callback is the adapter told
        // that the whole data set changed.
        presenter.getBlackList(pageHelper.page, Callback1 {
            pageHelper.handleResultData(it, Callback { adapter.notifyDataSetChanged() })
        })
    }

    override fun initView() {
        adapter = object : FastAdapter<BlackListBean>(users, R.layout.item_black) {
            override fun onBindHolderData(holder: ViewHolder, position: Int, item: BlackListBean) {

                // Both branches write the view, so a recycled holder never keeps the previous
                // card's distance; a distance of "3.2" shows as "3.2 km" with view_one visible.
                if (item.distance.isNullOrEmpty()) {
                    holder.text(R.id.tvDistance, "")
                    holder.findViewById<View>(R.id.view_one).visibility = View.GONE

                } else {
                    holder.text(R.id.tvDistance, item.distance + " km")
                    holder.findViewById<View>(R.id.view_one).visibility = View.VISIBLE
                }

                // The text is cleared rather than left unset, again so recycled holders show no
                // stale constellation.
                if (item.constellation.isNullOrEmpty()) {
                    holder.text(R.id.tvConstellation, "")
                } else holder.text(R.id.tvConstellation, item.constellation)

                // The city label and view_distance are shown or hidden together, depending on
                // whether cityName has text.
                if (!item.cityName.isNullOrEmpty()) {
                    holder.findViewById<View>(R.id.tv_city).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.view_distance).visibility = View.VISIBLE
                    holder.text(R.id.tv_city, item.cityName)
                } else {
                    holder.findViewById<View>(R.id.tv_city).visibility = View.GONE
                    holder.findViewById<View>(R.id.view_distance).visibility = View.GONE
                }

                // Age is always shown with the unit appended, so an age of 25 gives "25岁".
                holder.text(R.id.tv_age, "" + item.age.toString() + "岁")
                val img_real = holder.findViewById<ImageView>(R.id.img_real)
                // img_real is visible only when sex equals Genders.FEMALE.
                if (item.sex == Genders.FEMALE) {
                    img_real.visibility = View.VISIBLE
                } else img_real.visibility = View.GONE

                if (item.isVip) {
                    holder.findViewById<View>(R.id.img_vip).visibility = View.VISIBLE
                } else holder.findViewById<View>(R.id.img_vip).visibility = View.GONE


                // isOnline picks both the badge drawable and the lastTime colour: white when
                // online, the list description colour otherwise.
                holder.text(R.id.lastTime, item.onlineStatusText)
                holder.background(
                    R.id.online,
                    if (item.isOnline) R.drawable.shape_user_online else R.drawable.shape_user_offline
                )
                holder.textColor(
                    R.id.lastTime,
                    if (item.isOnline) Color.WHITE else Colors.getColor(R.color.colorListDescription)
                )

                val avatar = holder.findViewById<ImageView>(R.id.image_avatar)
                avatar.loadOriginal(item.avatar)
                holder.text(R.id.text_user_name, item.nickname)
            }

            override fun onHolderCreated(holder: ViewHolder) {
                // The listener is attached once per holder, so the position is read at click time
                // instead of being captured at bind time.
                holder.itemView.onClick {
                    val adapterPosition = holder.adapterPosition
                    // NO_POSITION means the holder has no bound item at the moment, so the click
                    // is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@onClick
                    if (users[adapterPosition] == null) {
                        ToastHelper.show("用户数据不能为空")
                        return@onClick
                    }

                    PageGuider.userDetails(it.context, "${users[adapterPosition].userId}")
                }
            }
        }
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.adapter = adapter
        // The 2 spans here match the span count given to GridSpacingDecoration, which spaces the
        // columns by 1.5dp converted to pixels.
        recyclerview.layoutManager = GridLayoutManager(this, 2)
        recyclerview.addItemDecoration(GridSpacingDecoration(2, dip2px(1.5f), false))
    }


    override fun initData() {
        // The loading state is shown only for this first request; later pages are requested
        // through pageHelper's callback.
        findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
        getBlackList()
    }

    override fun createPresenter(): BlackPresenter {
        return BlackPresenter()
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(Color.TRANSPARENT, false)
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_black
    }

    companion object {

        /**
         * JvmStatic lets Java callers write BlackActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BlackActivity::class.java))
        }
    }
}
