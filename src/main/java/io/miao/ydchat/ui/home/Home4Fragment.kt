/*
 * Shows the logged-in user's own profile page: a header with avatar, nickname, age, city, counters
 * and VIP state, a menu list, an auth row for female users and an embedded feed of the user's own
 * posts. initView wires clicks and builds the menu, initData may append an entry, and lazyLoad
 * attaches the feed. Each resume, pull-to-refresh or UserInfoUpdatedEvent asks the presenter for
 * fresh info, and its callback repaints the header from getLoggedUser(). onResume and
 * ModWechatEvent add or remove the "修改微信" menu entry, and AuthEvent sets the auth row's text and
 * click action.
 */
package io.miao.ydchat.ui.home

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import extension.visibleOrGone
import io.miao.ydchat.QApplication
import io.miao.ydchat.R
import io.miao.ydchat.bean.MenuBean
import io.miao.ydchat.bean.user.LoggedInUser
import io.miao.ydchat.events.AuthEvent
import io.miao.ydchat.events.ModWechatEvent
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.getLoggedUser
import io.miao.ydchat.kotlin.support.isVip
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.powerAlert
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.setHomeVipMark
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity
import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import io.miao.ydchat.ui.home.home4.components.Home4Contract
import io.miao.ydchat.ui.home.home4.components.Home4Presenter
import io.miao.ydchat.ui.user.EditUserProfileActivity
import kotlinx.android.synthetic.main.fragment_home4.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.base.mvp.BaseMvpFragment

/**
 * Views are reached through the fragment_home4 synthetic accessors, so the female layout chosen in
 * setLayoutResource must provide views with the same IDs.
 */
class Home4Fragment : BaseMvpFragment<Home4Contract.Home4View,Home4Presenter>(),Home4Contract.Home4View, StatusBarModeProvider {

    /**
     * Filled in initView and handed to MenuAdapter; later edits go through menuAdapter.dataList.
     * Being lateinit, it must not be read before initView runs, which onResume and the event
     * handlers rely on.
     */
    private lateinit var mMenuBean : ArrayList<MenuBean>
    private lateinit var menuAdapter : FastAdapter<MenuBean>
    private val argbEvaluator = ArgbEvaluator()
    override fun setLayoutResource(): Int  = if (getLoggedUser().isFemale) R.layout.fragment_home4_female else R.layout.fragment_home4

    override fun createPresenter(): Home4Presenter = Home4Presenter()

    /**
     * Wires every click target, builds the menu list and attaches the adapter before showing or
     * hiding the auth row.
     */
    override fun initView() {
        editProfile.onClick {
            EditUserProfileActivity.start(context!!)
        }
        // Closes the header at once rather than waiting for the reload, then refreshes the feed
        // and refetches user info.
        refreshLayout.setOnRefreshListener {
            it.closeHeaderOrFooter()
            feedFragment.refresh()
            forceUpdateInfo()
        }
        liked.onClick { PageGuider.openLiked(it.context) }
        praised.onClick { PageGuider.openPraised(it.context) }
        wallet.onClick { PageGuider.openWallet(context!!) }
        ly_vip_center.onClick { PageGuider.buyVip(context!!) }
        // The VIP card starts hidden even though its click is wired here.
        vipCard.visibility = View.GONE
        vipCard.onClick { PageGuider.buyVip(context!!) }
        invite_reward.onClick { PageGuider.shareToEarn(context!!) }
        ly_balance.onClick { PageGuider.openBalance(context!!) }
        mMenuBean = ArrayList()
        // The "我的相册" album entry comes first in both variants; a true flag yields four entries
        // without "我的动态", and false yields five.
        PutAppHelp.IsHideArticle { b: Boolean ->
            if (b) {
                mMenuBean.addAll(
                    listOf(
                        MenuBean(R.mipmap.menu_photo, "我的相册"),
                        MenuBean(R.mipmap.menu_look, "谁看了我"),
                        MenuBean(R.mipmap.menu_custom, "在线客服"),
                        MenuBean(R.mipmap.menu_set, "设置")
                    )
                )
            } else {
                mMenuBean.addAll(
                    listOf(
                        MenuBean(R.mipmap.menu_photo, "我的相册"),
                        MenuBean(R.mipmap.menu_dongtai, "我的动态"),
                        MenuBean(R.mipmap.menu_look, "谁看了我"),
                        MenuBean(R.mipmap.menu_custom, "在线客服"),
                        MenuBean(R.mipmap.menu_set, "设置")
                    )
                )
            }
        }

        menuAdapter = MenuAdapter(this, context!!, mMenuBean, R.layout.item_menu_list)
        recycler_menu.run {
            layoutManager = LinearLayoutManager(context)
            adapter = menuAdapter
        }
        // The auth row is shown only to female users; AuthEvent later fills in its status text.
        if (getLoggedUser().isFemale){
            rl_auth.visibility = View.VISIBLE
        }else{
            rl_auth.visibility = View.GONE
        }
    }

    /**
     * When IsHideContent reports true, a customer-service phone entry is appended at the end of
     * the menu.
     */
    override fun initData() {
        PutAppHelp.IsHideContent { b: Boolean ->
            if (b) {
                menuAdapter.dataList.add(MenuBean(R.mipmap.menu_custom, "客服电话（15500000000)"))
            }
        }
    }

    /**
     * replace swaps out whatever already sits in the container, so a repeated lazyLoad does not
     * stack feed fragments.
     */
    override fun lazyLoad() {
        childFragmentManager.beginTransaction().replace(R.id.container,feedFragment).commit()
    }

    /**
     * Created on first access and then reused, so lazyLoad and the refresh listener act on the
     * same feed instance.
     */
    private val feedFragment: FeedListFragment by lazy {
        FeedListFragment.newInstance(FeedPageParam.browseSelf())
    }

    override fun onResume() {
        super.onResume()
        // Female users with ISSHOWWECHAT set get the "修改微信" entry inserted once. Every other user
        // has any copies removed. Both paths end by reloading user info.
        if (getLoggedUser().isFemale) {
            if (QApplication.ISSHOWWECHAT) {
                val size = mMenuBean.size
                for (i in 0 until size) {
                    // The entry's title is its only marker. Returning early stops repeated resumes
                    // from inserting it twice; the user info is still reloaded.
                    if (menuAdapter.dataList[i].title == "修改微信") {
                        forceUpdateInfo()
                        return
                    }

                }

                //女生并且 显示微信
                PutAppHelp.IsHideContent{ b: Boolean ->
                    if (!b) {
                        // Index 1 places the entry just after the album entry, which initView puts
                        // first in both menu variants.
                        menuAdapter.dataList.add(1, MenuBean(R.mipmap.unlock_wechat, "修改微信"))
                        menuAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            val size = mMenuBean.size
            // Walk backwards so removing an entry does not shift the indices still to visit
            for (i in size - 1 downTo 0) {
                if (menuAdapter.dataList[i].title == "修改微信") {
                    menuAdapter.dataList.removeAt(i)
                }

            }
            menuAdapter.notifyDataSetChanged()
        }
        forceUpdateInfo()
    }

    /**
     * The callback ignores its LoggedInUser argument; updateDisplay reads everything from
     * getLoggedUser() instead.
     */
    private fun forceUpdateInfo(){
        presenter.getMyInfo(Callback1<LoggedInUser>{
            updateDisplay()
        })

    }

    @SuppressLint("SetTextI18n")
    private fun updateDisplay() {

        // A non-empty studentPic replaces the avatar and shows the "审核中" status. Otherwise the
        // normal avatar is loaded and the status text is cleared.
        if (getLoggedUser().studentPic.isNullOrEmpty()) {
            tv_status.text = ""
            avatar.loadAvatar(getLoggedUser().avatar)
        } else {
            avatar.loadAvatar(getLoggedUser().studentPic)
            tv_status.text = "审核中"
        }

        if (getLoggedUser().nickname.isNullOrEmpty()) {
            nickname.text = "未设置"
        } else {
            nickname.text = getLoggedUser().nickname
        }

        // The text is always set but hidden unless age is positive, so age 0 yields a hidden "0岁".
        age.text = "${getLoggedUser().age}岁"
        age.visibleOrGone(getLoggedUser().age > 0)

        if (getLoggedUser().cityName.isNullOrEmpty()) {
            city.text = "未设置"
        } else {
            city.text = getLoggedUser().cityName
        }


        job.text = getLoggedUser().job
        // Visibility depends only on null, so an empty job string still leaves the view visible.
        job.visibleOrGone(getLoggedUser().job != null)
        countOfLike.text = getLoggedUser().likeCount.toString()
        countOfPraise.text = getLoggedUser().supportCount.toString()
        balance.text = getLoggedUser().integral

        tv_constellation.visibleOrGone(getLoggedUser().constellation != null)
        tv_constellation.text = getLoggedUser().constellation

        // A null or empty invite bonus displays as "0".
        if (getLoggedUser().inviteBonus.isNullOrEmpty()) {
            money.text = "0"
        } else {
            money.text = getLoggedUser().inviteBonus
        }
        setHomeVipMark(img_vip, isVip(), getLoggedUser().isFemale)

        // A VIP user with no vipEndTime sees the same promotion text as a non-VIP user; only the
        // button label differs.
        if (isVip()) {
            text_is_vip.text = "立即续费"
            if (getLoggedUser().vipEndTime == null) {
                tv_expireTime.text = "开通会员尊享专属特权"
            } else {
                tv_expireTime.text = "到期时间: \n" + getLoggedUser().vipEndTime
            }

        } else {
            text_is_vip.text = "立即开通"
            tv_expireTime.text = "开通会员尊享专属特权"
        }
    }

    /**
     * Any profile change reported on the bus triggers the same reload as a resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdatedEvent) {
        forceUpdateInfo()
    }

    /**
     * Toggles the "修改微信" entry. A true state inserts it at index 1 unless it is already present
     * and IsHideContent allows it. A false state removes every copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ModWechatEvent) {
        if (event.isState) {
            //显示修改微信
            val size = mMenuBean.size
            for (i in 0 until size) {
                if (menuAdapter.dataList[i].title == "修改微信") {
                    return
                }

            }

            PutAppHelp.IsHideContent{ b: Boolean ->
                if (!b) {
                    menuAdapter.dataList.add(1, MenuBean(R.mipmap.unlock_wechat, "修改微信"))
                    menuAdapter.notifyDataSetChanged()
                }
            }
        } else {
            val size = mMenuBean.size
            // Walk backwards so removing an entry does not shift the indices still to visit
            for (i in size - 1 downTo 0) {
                if (menuAdapter.dataList[i].title == "修改微信") {
                    menuAdapter.dataList.removeAt(i)
                }

            }
            menuAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Status 1 to 4 each set the label, enable rl_auth and replace its click handler, and status 1
     * installs an empty one. Any other value leaves the row unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AuthEvent) {
        if (event.status == 1) {
            tv_auth_status.text = "已认证"
            rl_auth.isEnabled =true
            rl_auth.onClick { }
        }else if (event.status == 2) {
            tv_auth_status.text = "审核中"
            rl_auth.isEnabled = true
            rl_auth.onClick {
                powerAlert(context!!, "温馨提示", "认证信息正在审核中，请稍后", "确定") {
                }
            }
        }
        // Status 3 also pops an alert right away whose button opens the basic-info screen, the
        // same target as the row's click.
        if (event.status == 3) {
            tv_auth_status.text = "未认证"
            rl_auth.isEnabled =true
            rl_auth.onClick { CompleteBasicInfoActivity.start(context!!, null, true)
            }

            powerAlert(context!!,"温馨提示","请先认证个人信息",
                "认证"){CompleteBasicInfoActivity.start(context!!, null, true)

            }
        } else if (event.status == 4) {
            tv_auth_status.text = "审核失败"
            rl_auth.isEnabled = true
            rl_auth.onClick { CompleteBasicInfoActivity.start(context!!, null, true) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration spans view creation to view destruction, pairing with the unregister in
        // onDestroyView.
        registerEventBus(this)
    }

    /**
     * Unregistering before super mirrors the registration made after super in onViewCreated.
     */
    override fun onDestroyView() {
        unregisterEventBus(this)
        super.onDestroyView()
    }

    override fun isLightMode() = false

    /**
     * Each instance gets an empty arguments Bundle; the page takes no parameters.
     */
    companion object {
        @JvmStatic
        fun newInstance() = Home4Fragment().apply {
            arguments = Bundle()
        }
    }
}
