/*
 * Runs a messages tab. It hosts a SessionFragment in its container, refreshes it on
 * pull-to-refresh, opens the like, praise, visitor and system-notification pages from their rows,
 * and shows badge counts read from MessageCounter. Counts are recalculated on lazyLoad, on every
 * onResume, and on each OnReceiveInteractionEvent delivered through EventBus while the fragment is
 * attached.
 */
package io.miao.ydchat.ui.home

import android.content.Context
import extension.visibleOrGone
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.elapsedTime
import io.miao.ydchat.kotlin.support.load
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.im.events.OnReceiveInteractionEvent
import io.miao.ydchat.manager.im.utils.MessageCounter
import io.miao.ydchat.manager.notification.QNotificationManager
import io.miao.ydchat.tools.interfaces.StatusBarModeProvider
import io.miao.ydchat.ui.home.components.contract.HomeContract
import io.miao.ydchat.ui.home.components.presenter.Home3Presenter
import io.miao.ydchat.ui.home.home3.FavorActivity
import io.miao.ydchat.ui.home.home3.PraiseActivity
import io.miao.ydchat.ui.home.home3.VisitorsRecordActivity
import io.miao.ydchat.ui.home.home4.SessionFragment
import io.miao.ydchat.ui.notification.beans.CompoundNotification
import io.rong.imkit.fragment.ConversationListFragment
import kotlinx.android.synthetic.main.fragment_home3.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpFragment

class Home3Fragment : BaseMvpFragment<HomeContract.Home3View, Home3Presenter>(), HomeContract.Home3View, StatusBarModeProvider {

    /**
     * Lazy, so the one instance added in initData is the same one the refresh listener calls
     * refresh on.
     */
    private val fragment: SessionFragment by lazy {
        SessionFragment.newInstance()
    }

    private val fragmentList: ConversationListFragment by lazy {
        ConversationListFragment()
    }

    override fun createPresenter(): Home3Presenter = Home3Presenter()


    override fun onNoNetwork() {

    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {layout ->
            layout.closeHeaderOrFooter()
            fragment.refresh()
        }

        browseLikeMe.onClick {
            FavorActivity.start(it.context)
        }

        browse_zan_Me.onClick {
            PraiseActivity.start(it.context)
        }

        systemMessage.onClick {
            // Passes only the system type, so the notification page opens filtered to that single
            // category.
            PageGuider.openCompoundNotification(context!!, intArrayOf(CompoundNotification.TYPE_SYSTEM))
        }

        browseMe.onClick {
            VisitorsRecordActivity.start(it.context)
        }
    }

    override fun initData() {
        // commitNow attaches the child fragment synchronously, so it is in place before this
        // method returns.
        childFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }

    override fun lazyLoad() {
        checkNotificationPermission() //检测通知开关
        calculateMessageCount()
    }

    override fun onTimeout() {

    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_home3
    }

    override fun onResume() {
        super.onResume()
        calculateMessageCount()

        load(browseImage, R.mipmap.message_look)
        load(browseZanImage, R.mipmap.message_zan)
        load(browseLikeImage, R.mipmap.message_like)
    }

    private fun checkNotificationPermission() {
        QNotificationManager.checkPermission(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnReceiveInteractionEvent) {
        // Delivered on the main thread because the subscription uses ThreadMode.MAIN, so
        // calculateMessageCount can update views directly.
        executeSafely {
            calculateMessageCount()
        }
    }

    /**
     * Reads the four counters from MessageCounter and writes each value into its badge text. A
     * badge is hidden unless its count is above zero. The like and zan counts each feed two
     * badges. Only the system badge is capped: 150 shows "99+", while 42 shows "42".
     */
    private fun calculateMessageCount() {
        val like = MessageCounter.get().likeCount
        val view = MessageCounter.get().browseCount
        val zan = MessageCounter.get().praiseCount
        val msg = MessageCounter.get().systemCount

        likeCountText.text = like.toString()
        likeCountText.visibleOrGone(like > 0)

        browseCountText.text = view.toString()
        browseCountText.visibleOrGone(view > 0)

        praiseCountText.text = zan.toString()
        praiseCountText.visibleOrGone(zan > 0)

        if (msg > 99) {
            systemCountText.text = "99+"
        } else {
            systemCountText.text = msg.toString()
        }
        systemCountText.visibleOrGone(msg > 0)

        // Shows browseTime as an elapsed-time label, and this label is set whether or not the view
        // count is zero.
        browseTimeText.text = MessageCounter.get().browseTime.elapsedTime()

        browseZanCountText.text = zan.toString()
        browseZanCountText.visibleOrGone(zan > 0)

        browseLikeCountText.text = like.toString()
        browseLikeCountText.visibleOrGone(like > 0)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and unregistered in onDetach. onEvent can therefore fire at any point
        // while the fragment is attached, not only while its views exist.
        EventBus.getDefault().register(this);
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this);
    }

    override fun isLightMode(): Boolean {
        return false
    }
}
