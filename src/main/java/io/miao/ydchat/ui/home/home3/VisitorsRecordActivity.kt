/*
 * Shows a paged two-column grid of the users who viewed the logged-in user's profile. The users
 * list is the single list shared by pageHelper and the adapter. The first load and every refresh
 * or load-more request all go through getVisitorsRecord, which asks the presenter for pageHelper's
 * current page, hands the result to pageHelper and then redraws the adapter. pageHelper and
 * adapter are lateinit and must both be set before any result arrives. Viewers for whom
 * isNormalMale is true get blurred avatars, masked names and a VIP purchase page.
 */
package io.miao.ydchat.ui.home.home3

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.im.utils.MessageCounter
import io.miao.ydchat.tools.Colors
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.home.home3.components.Home3Contract
import io.miao.ydchat.ui.home.home3.components.VisitorsRecordPresenter
import io.miao.ydchat.widgets.FastPageHelper

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.DataStateLayout

class VisitorsRecordActivity : BaseMvpActivity<Home3Contract.VisitorsRecordView, VisitorsRecordPresenter>(), Home3Contract.VisitorsRecordView {
    override fun createPresenter(): VisitorsRecordPresenter = VisitorsRecordPresenter()

    /**
     * Created in initView; a presenter result calls notifyDataSetChanged on it, so it must exist
     * before any result comes back.
     */
    private lateinit var adapter: FastAdapter<ProfileUser>
    private lateinit var pageHelper: FastPageHelper<ProfileUser>

    /**
     * The same instance is given to pageHelper and to the adapter, so changes made through
     * pageHelper become visible after notifyDataSetChanged.
     */
    internal val users by lazy {
        arrayListOf<ProfileUser>()
    }

    companion object {

        /**
         * Clears the visitor count before launching, so the count is reset for every caller that
         * opens the page this way.
         */
        @JvmStatic
        fun start(context: Context) {
            //清除浏览数量
            MessageCounter.get().clearBrowseCount();
            context.startActivity(Intent(context, VisitorsRecordActivity::class.java))
        }
    }

    override fun init() {
        super.init()
        // The helper receives the shared list, the state layout and the refresh layout here. Its
        // request callback reuses getVisitorsRecord, so pull-to-refresh and paging make the same
        // presenter call as the first load.
        pageHelper = FastPageHelper.inject(this)
        pageHelper.setData(users)
        pageHelper.setDataStateLayout(findViewById(R.id.stateLayout))
        pageHelper.setRefreshLayout(findViewById(R.id.refreshLayout))
        pageHelper.setRequestDataCallback {
            getVisitorsRecord()
        }
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(0, false)
    }

    override fun setContentLayoutRes() = R.layout.activity_visitors_record
    
    override fun initView() {
        //展示VIP弹窗
        showVipDialog();
        adapter = object : FastAdapter<ProfileUser>(users, R.layout.item_vistor_record) {
            override fun onBindHolderData(holder: ViewHolder, position: Int, user: ProfileUser) {
                // With no distance, the label is blanked and its separator view_one is hidden.
                // Otherwise "km" is appended, so "3.2" shows as "3.2km".
                if (user.distance.isNullOrEmpty()) {
                    holder.text(R.id.tvDistance, "")
                    holder.findViewById<View>(R.id.view_one).visibility = View.GONE

                } else {
                    holder.text(R.id.tvDistance, user.distance + "km")
                    holder.findViewById<View>(R.id.view_one).visibility = View.VISIBLE

                }

                if (user.constellation.isNullOrEmpty() == false) {
                    holder.text(R.id.tvConstellation, user.constellation)
                } else {
                    holder.text(R.id.tvConstellation, "")
                }
                // The city label and its view_distance divider are shown or hidden together, so no
                // stray divider is left without a city.
                if (user.cityName.isNullOrEmpty() == false) {
                    holder.findViewById<View>(R.id.tv_city).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.view_distance).visibility = View.VISIBLE
                    holder.text(R.id.tv_city, user.cityName)
                } else {
                    holder.findViewById<View>(R.id.tv_city).visibility = View.GONE
                    holder.findViewById<View>(R.id.view_distance).visibility = View.GONE
                }
                holder.text(R.id.tv_age, "${user.age}岁")
                //真实认证（女性）
                var imgReal = holder.findViewById<ImageView>(R.id.img_real)
                // The real-person badge depends only on gender here; only FEMALE users show it.
                if (user.sex == Genders.FEMALE) {
                    imgReal.visibility = View.VISIBLE
                } else {
                    imgReal.visibility = View.GONE
                }
                //会员
                if (user.isVip) {
                    holder.findViewById<View>(R.id.img_vip).visibility = View.VISIBLE
                } else {
                    holder.findViewById<View>(R.id.img_vip).visibility = View.GONE
                }
                //圆点状态（在线--》离线--》在线----》离线）
                holder.text(R.id.tvOnlineStatus, user.onlineStatusText)
                holder.background(R.id.llOnlineStatusBackground, if (user.isOnline) R.drawable.shape_user_online else R.drawable.shape_user_offline)
                // -0x1 is the ARGB int 0xFFFFFFFF, opaque white text on the online background.
                // Offline rows use the list description colour.
                holder.textColor(R.id.tvOnlineStatus, if (user.isOnline) -0x1 else Colors.getColor(R.color.colorListDescription))
                //判断是否显示马赛克
                val view = holder.findViewById<ImageView>(R.id.img_pic)
                // Users who are not normal males see the original avatar and nickname. Normal
                // males get a blurred image and a fixed mask, matching the check in showVipDialog.
                if (!loggedUser.isNormalMale) {
                    loadOriginal(view, user.avatar)
                    //文字只显示nickname
                    holder.text(R.id.text_user_name, user.nickname)
                } else {
                    QImageLoader.loadBlurred(view, QImageLoader.getOriginalUrl(user.avatar), 25, 2)
                    //文字显示*****
                    holder.text(R.id.text_user_name, "******")
                }
            }

            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    // adapterPosition is negative while the row has no bound position, for example
                    // during removal, so the click is ignored then.
                    val position = holder.adapterPosition
                    if (position < 0) return@onClick
                    if (users[position] == null) {
                        ToastHelper.show("用户数据不能为空")
                        return@onClick
                    }
                    PageGuider.userDetailsFromBrowsedMe(it.context, users[position].userId)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The grid has two columns, and the 1.5dp spacing is converted to pixels for the
        // decoration.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(GridSpacingDecoration(2, dip2px(1.5f), false))
    }

    override fun initData() {
        // Shows the loading state only for the first request; later loads are started by
        // pageHelper's callback.
        findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
        getVisitorsRecord()
    }

    private fun getVisitorsRecord() {
        // The page number is read from pageHelper when the call is made, so refresh and load-more
        // decide which page is requested.
        presenter.getVisitorRecord(pageHelper.page, object : Callback1<List<ProfileUser>> {
            override fun callback(it: List<ProfileUser>) {
                pageHelper.handleResultData(it, object : Callback {
                    override fun callback() {
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        })
    }


    /**
     * Uses the same isNormalMale test as the avatar blur, so the users who get masked content are
     * also sent to buy a VIP card.
     */
    private fun showVipDialog(){
        if(loggedUser.isNormalMale){
            PageGuider.buyVipCard(this)
        }
    }
}
