/*
 * Shows one paged list of ProfileUser for one direction of liking, chosen by the type argument
 * given to newInstance. initView needs init to have run first, because that is where the argument
 * is read and FastPageHelper is injected. initView then sets the empty-state text, hands the
 * shared users list and the state and refresh layouts to the helper, and builds the adapter over
 * that same list. lazyLoad shows the loading layout and calls getUserLike, which asks
 * FavorPresenter for page pageHelper.page. The answer arrives in onGetUserLikeList, where the
 * helper takes the result and the callback refreshes the adapter. On the likes-me list, a logged
 * user for whom isNormalMale() is true sees blurred avatars and masked names, and a tap opens VIP
 * purchase instead of the profile.
 */
package io.miao.ydchat.ui.home.home3

import android.os.Bundle
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import extension.visibleOrGone

import io.miao.ydchat.R
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.textWithVisible
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.Colors
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.home.home3.components.FavorPresenter
import io.miao.ydchat.ui.home.home3.components.Home3Contract
import io.miao.ydchat.widgets.FastPageHelper

import kotlinx.android.synthetic.main.fragment_favor.*

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpFragment

/**
 * Bundle key written by newInstance and read back in init.
 */
private const val FAVOR_TYPE = "type"

/**
 * 喜欢与被喜欢
 */
class FavorFragment: BaseMvpFragment<Home3Contract.FavorView,FavorPresenter>(), Home3Contract.FavorView {

    override fun setLayoutResource(): Int = R.layout.fragment_favor

    override fun createPresenter(): FavorPresenter = FavorPresenter()

    private lateinit var adapter: FastAdapter<ProfileUser>
    private lateinit var pageHelper: FastPageHelper<ProfileUser>
    /**
     * This default holds only when arguments is null; otherwise init overwrites it.
     */
    private var type = TYPE_I_LIKE
    /**
     * A single list instance is shared: pageHelper fills it and the adapter reads it. Assigning a
     * new list to either one would break the link between them.
     */
    private val users: MutableList<ProfileUser> by lazy { mutableListOf<ProfileUser>() }

    override fun init() {
        super.init()
        arguments?.let {
            // getInt returns 0 when the key is missing, and 0 is not TYPE_I_LIKE, so such a
            // fragment behaves as the likes-me list.
            type = it.getInt(FAVOR_TYPE)
        }
        pageHelper = FastPageHelper.inject<ProfileUser>(this)
    }

    override fun initView() {
        setupEmptyTips()
        setupPageHelper()
        setupLikeList()
    }

    override fun initData() {

    }

    private fun setupEmptyTips() {
        requireView().findViewById<TextView>(R.id.tv_like_empty_tips).text = if(isILikeList()) "你还没有喜欢的人" else "还没有人喜欢你"
        requireView().findViewById<TextView>(R.id.tv_like_empty_desc).text = if(isILikeList()) "快去喜欢Ta吧" else "去开通VIP吸引Ta的注意"
    }

    private fun setupPageHelper() {
        // 设置page辅助类
        pageHelper.apply {
            setData(users)
            setDataStateLayout(stateLayout)
            setRefreshLayout(refreshLayout)
            // Whenever the helper asks for data, this requests the page the helper currently
            // holds, for the list chosen by type.
            setRequestDataCallback(object : FastPageHelper.RequestDataCallback{
                override fun requestData() {
                   getUserLike()
                }
            })
        }

    }

    private fun setupLikeList() {
        adapter = object : FastAdapter<ProfileUser>(context,users,R.layout.item_favor_list) {

            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    // The position is read at click time, not captured when the holder is created,
                    // because holders are reused. It is negative (NO_POSITION) while a row is
                    // being removed or is not yet laid out, so those clicks are dropped.
                    val pos = holder.adapterPosition
                    if (pos < 0) return@onClick
                    // Example: on the likes-me list, a logged user for whom isNormalMale() is true
                    // is sent to buyVipCard; every other user opens the profile of the tapped row.
                    // On the I-like list, every tap opens the profile.
                    if (!isILikeList()) {
                        if (!loggedUser.isNormalMale()) {
                            PageGuider.userDetails(it.context, users[pos].userId)
                        } else {
                            PageGuider.buyVipCard(it.context)
                        }
                    } else {
                        PageGuider.userDetails(it.context, users[pos].userId)
                    }
                }
            }

            override fun onBindHolderData(holder: ViewHolder, position: Int, user: ProfileUser) {
                // 头像
                if (!isILikeList()) {
                    if (!loggedUser.isNormalMale()) {
                        holder.findViewById<ImageView>(R.id.iv).loadOriginal(user.avatar)
                        holder.text(R.id.tvNickName, user.nicknameForDisplay)
                    } else {
                        // This loads a blurred image from the original-size avatar URL, and the
                        // nickname is masked, so a hidden user stays unrecognisable.
                        QImageLoader.loadBlurred(holder.findViewById(R.id.iv), QImageLoader.getOriginalUrl(user.avatar), 25, 2)
                        holder.text(R.id.tvNickName, "******")
                    }
                    if (user.isVip) {
                        holder.findViewById<View>(R.id.img_vip).visibility = View.VISIBLE
                    } else {
                        holder.findViewById<View>(R.id.img_vip).visibility = View.GONE
                    }
                } else {
                    holder.findViewById<ImageView>(R.id.iv).loadOriginal(user.avatar)
                    holder.text(R.id.tvNickName, user.nicknameForDisplay)

                    if (user.isVip) {
                        holder.findViewById<View>(R.id.img_vip).visibility = View.VISIBLE
                    } else {
                        holder.findViewById<View>(R.id.img_vip).visibility = View.GONE
                    }
                }

                // Each numeric field is filled and then hidden unless it is positive; for example,
                // age 0 sets "0岁" but tvAge is gone.
                holder.text(R.id.tvAge, "${user.age}岁")
                holder.findViewById<TextView>(R.id.tvAge).visibleOrGone(user.age > 0)
                holder.textWithVisible(R.id.tvJob, user.job)
                holder.text(R.id.tvHeight, "${user.height}cm")
                holder.findViewById<TextView>(R.id.tvHeight).visibleOrGone(user.height > 0)
                holder.text(R.id.tvWeight, "${user.weight}kg")
                holder.findViewById<TextView>(R.id.tvWeight).visibleOrGone(user.weight > 0)
                holder.textWithVisible(R.id.tvLocation, user.cityName)
                // If distance is null, this text would read "nullkm"; the check below hides the
                // view whenever distance is null or empty.
                holder.text(R.id.tvDistance, "${user.distance}km")
                holder.textWithVisible(R.id.tvConstellation, user.constellation)

                // Only female users show the img_real badge.
                if (user.isFemale) {
                    holder.setVisibility(R.id.img_real, View.VISIBLE)
                } else {
                    holder.setVisibility(R.id.img_real, View.GONE)
                }

                if (user.distance.isNullOrEmpty()) {
                    holder.findViewById<TextView>(R.id.tvDistance).visibility = View.GONE
                } else {
                    holder.findViewById<TextView>(R.id.tvDistance).visibility = View.VISIBLE
                }

                holder.text(R.id.tv_tag,user.onlineStatusText)
                holder.background(R.id.iv_online_state,if(user.isOnline) R.drawable.shape_user_online else R.drawable.shape_user_offline)
                // An online user gets a fixed light text colour; an offline user gets the list
                // description colour.
                holder.textColor(R.id.tv_tag,if (user.isOnline) Color.parseColor("#FFFDFEF7") else Colors.getColor(R.color.colorListDescription))
            }

        }
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The loading layout is shown first, and the helper's state layout then changes it once
     * results arrive.
     */
    override fun lazyLoad() {
        stateLayout.showLoadingLayout()
        getUserLike()
    }

    private fun getUserLike() {
        if(isILikeList()) {
            presenter.getILikeList(pageHelper.page)
        } else {
            presenter.getLikeMeList(pageHelper.page)
        }
    }

     private fun isILikeList() = type == TYPE_I_LIKE

    /**
     * The parameter shadows the field: it holds only the page just received, and the helper merges
     * it into the shared list.
     */
    override fun onGetUserLikeList(users: List<ProfileUser>) {
        pageHelper.handleResultData(users,object: Callback {
            override fun callback() {
                // notifyDataSetChanged rebinds every row, which covers both an appended page and a
                // replaced list.
                adapter.notifyDataSetChanged()
            }
        })
    }

    companion object {

        @JvmStatic
        fun newInstance(type: Int): FavorFragment {
            val fragment = FavorFragment()
            val bundle = Bundle()
            bundle.putInt(FAVOR_TYPE,type)
            fragment.arguments = bundle
            return fragment
        }

    }

}
