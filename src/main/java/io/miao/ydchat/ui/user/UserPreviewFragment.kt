/*
 * Shows another user's profile screen with a header, a pager of profile and feed tabs, and actions
 * for chatting, liking, reporting, blacklisting and revealing a contact handle. init reads the
 * target userId from the arguments, initData asks the presenter for the profile and builds the
 * pager, and onGetUserInfo later fills the header and caches the ProfileUser that the click
 * handlers depend on. Several handlers decide what to do by reading back label text that
 * onGetUserInfo wrote, so those strings must stay in sync. refresh reloads the profile plus the
 * visible tab, and it runs after pull-to-refresh, after the chat or unlock helpers finish, and
 * when an UnlockWeChatEvent arrives.
 */
package io.miao.ydchat.ui.user

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.minminaya.widget.GeneralRoundLinearLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import extension.visibleOrGone
import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.events.UnlockWeChatEvent
import io.miao.ydchat.kotlin.support.loadOriginal
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.CustomViewPager
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import io.miao.ydchat.ui.im.plugins.report.ComplaintUserReasonActivity
import io.miao.ydchat.ui.user.components.UserContract
import io.miao.ydchat.ui.user.components.UserPreviewPresenter
import io.miao.ydchat.ui.user.tools.UserHelper
import io.miao.ydchat.widgets.magicindicator.IndicatorCommonAdapter
import io.miao.ydchat.widgets.magicindicator.MagicIndicator
import io.miao.ydchat.widgets.magicindicator.ViewPagerHelper
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.GeneralFragmentPagerAdapter
import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.AppHelper
import org.torletor.core.tools.ClipBoardHelper
import org.torletor.core.tools.ViewHelper
import org.torletor.core.tools.interfaces.ContentConverter
import org.torletor.core.widgets.SuperTextView
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog
import org.torletor.core.widgets.bottomdialog.MenuBean

/**
 * Acts as the MVP view that UserPreviewPresenter reports to, and as a StatusBarModeProvider for
 * its host.
 */
class UserPreviewFragment : BaseMvpFragment<UserContract.UserPreviewView, UserPreviewPresenter>(),
    UserContract.UserPreviewView, StatusBarModeProvider {
    override fun setLayoutResource(): Int = R.layout.fragment_user_preview
    override fun isLightMode(): Boolean = false
    override fun init() {
        super.init()
        val arguments: Bundle? = getArguments()
        if (arguments != null) {
            // Reads the same key that createBundle writes. The !! throws if a bundle exists
            // without that key, and with no bundle at all userId stays uninitialized, so its first
            // later read throws.
            userId = arguments.getString("io.miao.ydchat.ARGUMENT.ID")!!
        }
        // Paired with unregisterEventBus in onDestroy, so UnlockWeChatEvent is delivered for the
        // whole fragment lifetime.
        registerEventBus()
    }

    override fun createPresenter(): UserPreviewPresenter = UserPreviewPresenter()
    override fun initView() {
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The spinner is closed at once instead of waiting for the reload requests
                    // started by refresh.
                    refreshLayout.finishRefresh()
                    refresh()
                }
            })
        (requireView().findViewById(R.id.privateChat) as FrameLayout).onClick {
            // user stays null until the first onGetUserInfo, so taps before the profile loads do
            // nothing.
            if (user == null) {
                return@onClick
            }
            // When the presenter reports true, the conversation opens directly. Otherwise
            // UserHelper.chat takes over and calls refresh when it completes.
            presenter.userIsCanChat(user!!.userId, object : Callback1<Boolean> {
                override fun callback(isCanChat: Boolean) {
                    if (isCanChat) {
                        openConversation()
                    } else {
                        UserHelper.chat(context!!, user!!) { refresh() }
                    }
                }
            })
        }
        (requireView().findViewById(R.id.likeUser) as FrameLayout).onClick {
            if (user != null) {
                // The like state is taken from the label that onGetUserInfo set: "喜欢" sends action
                // 1, and any other text, such as "取消喜欢", sends action 2.
                if ((requireView().findViewById(R.id.text_like) as TextView).text.toString() == "喜欢") {
                    presenter.likeUser(userId, 1)
                } else {
                    presenter.likeUser(userId, 2)
                }
            }
        }
        (requireView().findViewById(R.id.moreOption) as ImageView).onClick {
            // The callback value picks the menu. An empty value gives only "举报", "0" adds "拉黑",
            // and "1" adds "取消拉黑".
            presenter.isInBlackList(userId, object : Callback1<String> {
                override fun callback(value: String) {
                    var menus: List<String> = listOf("")
                    if (value.isEmpty()) {
                        menus = listOf("举报")
                    } else if (value == "0") {
                        menus = listOf("举报", "拉黑")
                    } else if (value == "1") {
                        menus = listOf("举报", "取消拉黑")
                    }
                    val menuKotlinBuilder =
                        BottomMenuDialog.Builder<String>(getContext()).setDataList(menus,
                            object : ContentConverter<MenuBean, String> {
                                override fun convert(text: String): MenuBean = MenuBean(text)
                            })
                            .setOnItemClickListener(object :
                                BottomMenuDialog.Builder.OnItemClickListener<String> {
                                // Dispatch compares the clicked text against the same literals
                                // used to build the menus, so both places must change together.
                                override fun onItemClick(item: String?, position: Int) {
                                    if (item == "举报") {
                                        ComplaintUserReasonActivity.start(
                                            context!!,
                                            userId
                                        )
                                    } else if (item == "拉黑") {
                                        // The boolean result is ignored and the screen is not
                                        // refreshed after the blacklist change.
                                        presenter.addBlacklist(
                                            userId,
                                            true,
                                            object : Callback1<Boolean> {
                                                override fun callback(result: Boolean) {}
                                            })
                                    } else if (item == "取消拉黑") {
                                        presenter.addBlacklist(
                                            userId,
                                            false,
                                            object : Callback1<Boolean> {
                                                override fun callback(result: Boolean) {}
                                            })
                                    }
                                }
                            })
                    menuKotlinBuilder.show()
                }
            })
        }
        (requireView().findViewById(R.id.ly_look_wechat) as LinearLayout).onClick {
            // A label containing "复制微信" is written only when the handle is already unlocked, so
            // that case copies user.wechat to the clipboard. Any other label starts the unlock
            // flow.
            if ((requireView().findViewById(R.id.tv_btn_wechat) as TextView).text.toString()
                    .contains("复制微信")
            ) {
                if (user == null) {
                    return@onClick
                }
                ClipBoardHelper.setContent(user!!.wechat)
                toast("已复制")
            } else {
                // UserHelper.unlockWeChat calls refresh afterward, which rewrites the button label
                // and the shown handle.
                UserHelper.unlockWeChat(context!!, user!!) { refresh() }
            }
        }
    }

    /**
     * Uses user!!, so it must only be called after a profile has loaded.
     */
    fun openConversation() {
        ConversationManager.get()
            .openPrivateConversation(context!!, user!!.userId, user!!.nickname)
    }

    /**
     * Only the profile request is started here, because the pager pages load their own content.
     */
    override fun initData() {
        getUserInfo()
        setupPager()
    }

    /**
     * Besides the profile, only the visible tab is reloaded. Page 0 is always infoFragment, so any
     * other index refreshes feedFragment.
     */
    fun refresh() {
        getUserInfo()
        // When the pager holds only infoFragment, the index stays 0 and the feed fragment is never
        // created here.
        if ((requireView().findViewById(R.id.viewPager) as CustomViewPager).currentItem == 0) {
            infoFragment.refresh()
        } else {
            feedFragment.refresh()
        }
    }

    private fun getUserInfo() {
        presenter.getUserInfo(userId)
    }

    /**
     * The cached user feeds every click handler above. For the viewer's own profile, the
     * interaction area and the more-options button are hidden.
     */
    override fun onGetUserInfo(user: ProfileUser) {
        this.user = user
        (requireView().findViewById(R.id.interactionArea) as LinearLayout).visibleOrGone(!user.isSelf())
        (requireView().findViewById(R.id.moreOption) as ImageView).visibleOrGone(!user.isSelf())
        (requireView().findViewById(R.id.avatar) as ImageView).loadOriginal(user.avatar)
        (requireView().findViewById(R.id.nickname) as TextView).text = user.nickname
        (requireView().findViewById(R.id.age) as SuperTextView).visibleOrGone(user.age > 0)
        (requireView().findViewById(R.id.age) as SuperTextView).setText(user.age.toString() + "岁")
        // The text is set only for a positive value, for example 170 becomes "170cm". Zero or a
        // negative value hides both the label and its divider.
        if (user.height > 0) {
            (requireView().findViewById(R.id.tv_height) as SuperTextView).setText(user.height.toString() + "cm")
        }
        (requireView().findViewById(R.id.tv_height) as SuperTextView).visibleOrGone(user.height > 0)
        (requireView().findViewById(R.id.view_height) as View).visibleOrGone(user.height > 0)
        if (user.weight > 0) {
            (requireView().findViewById(R.id.tv_weight) as SuperTextView).setText(user.weight.toString() + "kg")
        }
        (requireView().findViewById(R.id.tv_weight) as SuperTextView).visibleOrGone(user.weight > 0)
        (requireView().findViewById(R.id.view_weight) as View).visibleOrGone(user.weight > 0)
        // A null or blank stature hides the figure label, and any other value is shown as given.
        if (user.stature == null || user.stature.isBlank()) {
            (requireView().findViewById(R.id.tv_figure) as SuperTextView).visibility = View.GONE
        } else {
            (requireView().findViewById(R.id.tv_figure) as SuperTextView).setText(user.stature)
            (requireView().findViewById(R.id.tv_figure) as SuperTextView).visibility = View.VISIBLE
        }
        // A null or blank emotion hides the state label and its divider.
        if (user.emotion == null || user.emotion.isBlank()) {
            (requireView().findViewById(R.id.tv_person_state) as SuperTextView).visibility =
                View.GONE
            (requireView().findViewById(R.id.view_person_state) as View).visibility = View.GONE
        } else {
            (requireView().findViewById(R.id.tv_person_state) as SuperTextView).setText(user.emotion)
            (requireView().findViewById(R.id.tv_person_state) as SuperTextView).visibility =
                View.VISIBLE
        }
        (requireView().findViewById(R.id.tvOnline) as TextView).text = user.getOnlineStatusText()
        (requireView().findViewById(R.id.tvOnline) as TextView).setTextColor(
            Color.parseColor(
                if (user.isOnline()) "#FFFFFFFF" else "#FFACACAC"
            )
        )
        // Only null or empty falls back to "未设置", so a blank city name is shown as is.
        if (user.cityName == null || user.cityName.isEmpty()) {
            (requireView().findViewById(R.id.city) as SuperTextView).setText("未设置")
        } else {
            (requireView().findViewById(R.id.city) as SuperTextView).setText(user.cityName)
        }
        (requireView().findViewById(R.id.job) as SuperTextView).setText(user.job)
        (requireView().findViewById(R.id.job) as SuperTextView).visibleOrGone(user.job != null)
        (requireView().findViewById(R.id.view_job) as View).visibleOrGone(user.job != null)
        (requireView().findViewById(R.id.tvSpot) as TextView).setBackgroundResource(if (user.isOnline()) R.drawable.shape_user_online else R.drawable.shape_user_offline)
        // The "取消喜欢" label written here is what makes the like button send action 2 on the next
        // tap.
        if (user.isLiked()) {
            ViewHelper.setDrawableLeft(
                requireView().findViewById(R.id.chatLabel) as TextView,
                R.mipmap.ic_user_info_chat_white
            )
            (requireView().findViewById(R.id.chatLabel) as TextView).setTextColor(Color.WHITE)
            (requireView().findViewById(R.id.text_like) as TextView).text = "取消喜欢"
        } else {
            ViewHelper.setDrawableLeft(
                requireView().findViewById(R.id.chatLabel) as TextView,
                R.mipmap.ic_user_info_chat
            )
            (requireView().findViewById(R.id.chatLabel) as TextView).setTextColor(Color.WHITE)
            (requireView().findViewById(R.id.likeUser) as FrameLayout).visible()
            (requireView().findViewById(R.id.text_like) as TextView).text = "喜欢"
        }
        // INVISIBLE keeps the badge's space in the layout for non-female profiles, unlike the GONE
        // used for the VIP badge below.
        if (user.sex == Genders.FEMALE) {
            (requireView().findViewById(R.id.img_real_person) as ImageView).visibility =
                View.VISIBLE
        } else {
            (requireView().findViewById(R.id.img_real_person) as ImageView).visibility =
                View.INVISIBLE
        }
        if (user.isVip()) {
            (requireView().findViewById(R.id.img_vip) as ImageView).visibility = View.VISIBLE
        } else {
            (requireView().findViewById(R.id.img_vip) as ImageView).visibility = View.GONE
        }
        // The app version code is compared as a string with ServerConfig.isShowContent. For
        // example, version code 42 against "42" hides the whole handle area whatever the profile's
        // gender.
        if (AppHelper.getVersionCode().toString() == ServerConfig.isShowContent) {
            (requireView().findViewById(R.id.wechatArea) as GeneralRoundLinearLayout).visibility =
                View.GONE
        } else {
            (requireView().findViewById(R.id.wechatArea) as GeneralRoundLinearLayout).visibleOrGone(
                user.isFemale()
            )
            // Only female profiles get the handle area, so the button label and handle text are
            // written only for them.
            if (user.isFemale()) {
                val wechat: String? = user.wechat
                val isVisible: Boolean = user.notUnlockWeChat()
                // When notUnlockWeChat is false, the label becomes "复制微信", which the click handler
                // treats as copy mode. Otherwise it becomes "点击查看" and a tap starts unlocking.
                if (!isVisible) {
                    (requireView().findViewById(R.id.tv_btn_wechat) as TextView).text = "复制微信"
                } else {
                    (requireView().findViewById(R.id.tv_btn_wechat) as TextView).text = "点击查看"
                }
                // A null or empty handle shows a masked placeholder in place of the value.
                if (wechat == null || wechat.isEmpty()) {
                    (requireView().findViewById(R.id.wechatAccount_user) as TextView).text = "微信********"
                } else {
                    (requireView().findViewById(R.id.wechatAccount_user) as TextView).text =
                        "微信$wechat"
                }
            }
        }
    }

    /**
     * Lazy creation delays reading userId until first use, which comes after init has assigned it.
     */
    private val infoFragment by lazy { UserInfoPanelFragment.newInstance(userId) }
    private val feedFragment by lazy {
        FeedListFragment.newInstance(
            FeedPageParam.browseUser(
                userId
            )
        )
    }
    /**
     * Assigned only inside the setupPager callback, and read right after it for the adapter and
     * tab titles.
     */
    private lateinit var listFragment: List<Fragment>
    private lateinit var titles: List<String>
    /**
     * The pager code after the callback reads listFragment and titles, so the callback must have
     * run before those reads, or the lateinit access throws.
     */
    private fun setupPager() {
        // When articles are hidden only the profile tab is shown
        PutAppHelp.IsHideArticle(object : Callback1<Boolean> {
            override fun callback(isContain: Boolean) {
                if (isContain) {
                    listFragment = listOf(infoFragment)
                    titles = listOf("资料")
                } else {
                    listFragment = listOf(infoFragment, feedFragment)
                    titles = listOf("资料", "动态")
                }
            }
        })
        (requireView().findViewById(R.id.viewPager) as CustomViewPager).setOffscreenPageLimit(
            listFragment.size
        )
        (requireView().findViewById(R.id.viewPager) as CustomViewPager).setAdapter(
            GeneralFragmentPagerAdapter(
                getChildFragmentManager(),
                listFragment
            )
        )
        // The navigator that draws the tab strip, fed with the same titles list the pager pages
        // were built from.
        val adapter: CommonNavigator = CommonNavigator(this.context)
        val commonNavigatorAdapter: IndicatorCommonAdapter =
            IndicatorCommonAdapter(IndicatorCommonAdapter.IndicatorType.Linear, titles)
        commonNavigatorAdapter.setIndicatorOffset(10f)
            .setTextSize(18)
            .setBoldWhenSelected(true)
            .setSelectedColors(0xFFFFFFFF.toInt())
            .setIndicatorColor(0xFFFFFFFF.toInt())
            .setMinimumTextScale(0.86f)
        adapter.setAdapter(commonNavigatorAdapter)
        (requireView().findViewById(R.id.indicator) as MagicIndicator).setNavigator(adapter)
        // A tab tap moves the pager, and ViewPagerHelper.bind below moves the indicator when the
        // user swipes, keeping both directions in step.
        commonNavigatorAdapter.setOnTabClickListener(object : IndicatorCommonAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                (requireView().findViewById(R.id.viewPager) as CustomViewPager).setCurrentItem(
                    position
                )
            }
        })
        ViewPagerHelper.bind(
            requireView().findViewById(R.id.indicator) as MagicIndicator,
            requireView().findViewById(R.id.viewPager) as CustomViewPager
        )
    }

    override fun lazyLoad() {
    }

    /**
     * When the presenter reports a missing resource, the whole host activity closes. The null
     * check skips this once the fragment is detached.
     */
    override fun onResourceNotFound() {
        super.onResourceNotFound()
        if (activity != null) {
            requireActivity().finish()
        }
    }

    /**
     * Delivered on the main thread because refresh reads and writes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnlockWeChatEvent) {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here, rather than in a view callback, matches the registration made in
        // init.
        unregisterEventBus()
    }

    companion object {
        /**
         * Bundle for the fragment's arguments, written under the key init reads back.
         */
        fun createBundle(userId: String): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putString("io.miao.ydchat.ARGUMENT.ID", userId)
            return bundle
        }
    }

    private lateinit var userId: String
    /**
     * Null until the first onGetUserInfo, and replaced on each reload.
     */
    private var user: ProfileUser? = null
    private val argbEvaluator = ArgbEvaluator()
}
