/*
 * Shows one page of praise records: either other users liking this user's posts, or this user's
 * own likes, chosen by the int argument set in newInstance. init reads that argument and creates
 * the page helper. initView sets the empty-state text and hands the helper the shared users list
 * and layouts, then builds a RecyclerView adapter over that same list. lazyLoad shows the loading
 * state and asks the presenter for the helper's current page. The presenter's answer arrives in
 * onGetUserPriase, which gives it to the helper with a callback that redraws the adapter.
 */
package io.miao.ydchat.ui.home.home3

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.kotlin.support.loadVideoThumbnail
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.recylcerview.LinearSpacingDecoration
import io.miao.ydchat.ui.home.home2.FeedDetailsActivity
import io.miao.ydchat.ui.home.home3.beans.DynamicInfo
import io.miao.ydchat.ui.home.home3.components.Home3Contract
import io.miao.ydchat.ui.home.home3.components.PraisePresenter
import io.miao.ydchat.widgets.FastPageHelper
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.RelativeDateFormat
import org.torletor.core.widgets.DataStateLayout

/**
 * Bundle key under which newInstance stores the list type.
 */
private const val PRAISE_TYPE = "type"

class PraiseFragment : BaseMvpFragment<Home3Contract.PraiseView, PraisePresenter>(), Home3Contract.PraiseView {
    /**
     * Stays TYPE_SUPPORT_ME when the fragment has no arguments.
     */
    private var type: Int = TYPE_SUPPORT_ME
    /**
     * One list instance is shared by the page helper and the adapter, so both read the same
     * records.
     */
    val users: MutableList<DynamicInfo> by lazy { mutableListOf<DynamicInfo>() }
    private lateinit var adapter: FastAdapter<DynamicInfo>
    private lateinit var pageHelper: FastPageHelper<DynamicInfo>

    companion object {
        @JvmStatic
        fun newInstance(type: Int): PraiseFragment = PraiseFragment().apply {
            val bundle = Bundle()
            bundle.putInt(PRAISE_TYPE, type)
            this.arguments = bundle
        }
    }

    override fun setLayoutResource(): Int = R.layout.fragment_praise

    override fun createPresenter(): PraisePresenter {
        return PraisePresenter()
    }

    override fun init() {
        super.init()
        val argument = arguments
        if (argument != null) {
            type = argument.getInt(PRAISE_TYPE, TYPE_SUPPORT_ME)
        }
        // pageHelper is lateinit, so it has to be set before setupPageHelper or getUserPraise use
        // it. Otherwise those calls throw UninitializedPropertyAccessException.
        pageHelper = FastPageHelper.inject(this)

    }

    override fun initData() {
    }

    override fun initView() {
        setupEmptyTips()
        setupPageHelper()
        setupPraiseRecord()
    }

    private fun setupEmptyTips() {
        // getView()!! throws if the fragment has no view, so this must run only while the view
        // exists.
        getView()!!.findViewById<TextView>(R.id.tv_praise_empty_tip).text = if (isSupportMe()) {
            "还没有人赞你"
        } else "你还没有赞任何动态"

        getView()!!.findViewById<TextView>(R.id.tv_praise_empty_desc).text = if (isSupportMe()) {
            "快去发布动态，让别人点赞吧"
        } else "快去点赞互动吧"
    }

    private fun setupPageHelper() {
        pageHelper.setData(users)
        pageHelper.setDataStateLayout(getView()!!.findViewById<DataStateLayout>(R.id.stateLayout))
        pageHelper.setRefreshLayout(getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // Every data request from the helper goes through getUserPraise and uses the helper's
        // current page.
        pageHelper.setRequestDataCallback(object : FastPageHelper.RequestDataCallback {
            override fun requestData() {
                getUserPraise()
            }
        })
    }

    private fun setupPraiseRecord() {
        adapter = object : FastAdapter<DynamicInfo>(context, users, R.layout.item_praise_list) {
            override fun onHolderCreated(holder: ViewHolder) {
                holder.findViewById<View>(R.id.avatar).onClick {
                    // adapterPosition is negative while the holder has no valid position, for
                    // example during removal. The click is then ignored so users is never indexed
                    // with -1.
                    val position = holder.adapterPosition
                    if (position < 0) return@onClick
                    PageGuider.userDetails(it.context, users.get(position).userId)
                }
                holder.itemView.onClick {
                    val position = holder.adapterPosition
                    if (position < 0) return@onClick
                    // A tap on the avatar opens the user's profile, and a tap anywhere else on the
                    // row opens the post.
                    FeedDetailsActivity.start(it.context, users.get(position).momentId)
                }
            }

            override fun onBindHolderData(holder: ViewHolder, position: Int, t: DynamicInfo) {
                // Each optional field below is set in both branches because holders are recycled,
                // so a leftover VISIBLE or GONE state from another row never shows.
                loadAvatar(holder.findViewById(R.id.avatar) as ImageView, t.avatar)
                holder.text(R.id.nickname, t.nickname)
                if (t.isVip()) {
                    holder.setVisibility(R.id.iv_vip, View.VISIBLE)
                } else {
                    holder.setVisibility(R.id.iv_vip, View.GONE)
                }

                t.job?.let {

                }
                val coverImageView = holder.findViewById(R.id.iv) as ImageView
                // 图片/视频
                if (t.isPhotoContent()) {
                    loadAvatar(coverImageView, t.momentImg)
                } else {
                    loadVideoThumbnail(coverImageView, t.momentImg)
                }

                // 年纪
                if (t.age.isNullOrEmpty()) {
                    holder.setVisibility(R.id.tvAge, View.GONE)
                } else {
                    holder.setVisibility(R.id.tvAge, View.VISIBLE)
                    // Appends the years suffix, so an age of "23" shows as "23岁".
                    holder.text(R.id.tvAge, t.age + "岁")
                }

                // 星座
                if (t.constellation.isNullOrEmpty()) {
                    holder.setVisibility(R.id.tvStar, View.GONE)
                } else {
                    holder.text(R.id.tvStar, t.constellation)
                    holder.setVisibility(R.id.tvStar, View.VISIBLE)
                }

                // 地址
                if (t.cityName.isNullOrEmpty()) {
                    holder.setVisibility(R.id.tvArea, View.GONE)
                } else {
                    holder.setVisibility(R.id.tvArea, View.VISIBLE)
                    holder.text(R.id.tvArea, t.cityName)
                }

                //职业
                if (t.job.isNullOrEmpty()) {
                    holder.setVisibility(R.id.tvJob, View.GONE)
                } else {
                    holder.setVisibility(R.id.tvJob, View.VISIBLE)
                    holder.text(R.id.tvJob, t.job)
                }
                holder.text(R.id.content, t.content)
                // The tip text depends on this page's list type, not on the record.
                if (isSupportMe()) {
                    holder.text(R.id.tip, "Ta赞了你的动态")
                } else {
                    holder.text(R.id.tip, "你赞了Ta的动态")
                }
                holder.setVisibility(R.id.ivPlay, if (t.isPhotoContent()) View.GONE else View.VISIBLE)
                holder.text(R.id.time, RelativeDateFormat.from(t.createTime))
            }
        }

        getView()!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The RecyclerView is looked up again on each of these calls.
        getView()!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)

        getView()!!.findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
                LinearSpacingDecoration(
                        1,
                        0,
                        dip2px(10f),
                        false
                )
        )
    }

    override fun lazyLoad() {
        // The loading state is shown before the first request, and the page helper's callback
        // later replaces it.
        getView()!!.findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
        getUserPraise()
    }

    private fun getUserPraise() {
        // The helper's current page number is sent to whichever presenter call matches the list
        // type.
        if (isSupportMe()) {
            // Ta点赞了我
            presenter.getSupportMeUsers(pageHelper.getPage())
        } else {
            // 我点赞了Ta
            presenter.getISupportUsers(pageHelper.getPage())
        }
    }

    /**
     * True only when type is exactly TYPE_SUPPORT_ME.
     */
    fun isSupportMe(): Boolean {
        return type == TYPE_SUPPORT_ME
    }

    override fun onGetUserPriase(list: MutableList<DynamicInfo>) {
        // The new records go to the page helper first. Its callback then redraws the whole list,
        // because the adapter reads the same users list.
        pageHelper.handleResultData(list, object : Callback {
            override fun callback() {
                adapter.notifyDataSetChanged()
            }
        })
    }
}
