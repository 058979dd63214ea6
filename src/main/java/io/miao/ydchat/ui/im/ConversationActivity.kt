/*
 * Hosts one chat screen. It reads the chat type, title and target ID from the launch Intent's data
 * URI, shows the title, and embeds a QConversationFragment in R.id.container. The URI is parsed in
 * init, before initView builds the title bar and menus, because those read title, targetId and
 * conversationType. Depending on targetId and the chat type, it adds a FAQ or settings menu item
 * and a scrolling notice whose scrolling follows onStart and onStop. When the presenter delivers a
 * ProfileUser, a WeChat panel is shown for female users, masked until unlocked, with copy and
 * unlock buttons wired in setupUnlockChat.
 */
package io.miao.ydchat.ui.im

import android.os.Bundle
import android.widget.LinearLayout
import com.dalong.marqueeview.MarqueeView
import extension.visibleOrGone
import io.miao.ydchat.R
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.events.UnlockWeChatEvent
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.manager.im.utils.Conversations
import io.miao.ydchat.tools.ActivityHelper
import io.miao.ydchat.tools.GeneralWebViewActivity
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.im.components.ConversationPresenter
import io.miao.ydchat.ui.im.components.IMContract
import io.miao.ydchat.ui.user.tools.UserHelper
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.ClipBoardHelper
import org.torletor.core.widgets.SuperTextView
import org.torletor.core.widgets.titlebar.TitleBar
import org.torletor.core.widgets.titlebar.TitleMenuItem

/**
 * 聊天窗口
 */
class ConversationActivity : BaseMvpActivity<IMContract.ConversationView, ConversationPresenter>(), IMContract.ConversationView {

    /**
     * 会话
     */
    private var conversation: Conversation? = null

    /**
     * 聊天窗口
     */
    private var conversationFragment: QConversationFragment? = null

    /**
     * 会话类型
     */
    private var conversationType: ConversationType? = null

    /**
     * 会话ID
     */
    private var targetId: String? = null

    /**
     * 标题
     */
    private var title: String? = null

    /**
     * 获取会话信息
     */
    private fun getConversationInfo() {
        // The chat type comes from the URI's last path segment, and the title and targetId come
        // from its query parameters. With no data URI, all three stay null.
        val intent = getIntent()
        val uri = intent.data
        if (uri != null) {
            conversationType = Conversations.getConversationTypeByName(uri.lastPathSegment)
            title = uri.getQueryParameter("title")
            targetId = uri.getQueryParameter("targetId")
            // The lookup reports through a callback, so conversation can still be null when the
            // settings screen is opened. PrivateConversationSettingActivity.start accepts a
            // nullable Conversation for this reason.
            ConversationManager.get()
                .getConversation(conversationType, targetId, object : Callback1<Conversation> {
                    override fun callback(conversation: Conversation?) {
                        this@ConversationActivity.conversation = conversation
                    }
                })
        }
    }

    /**
     * 是否是单聊模式
     */
    private fun isPrivateChatMode(): Boolean {
        // This returns false while conversationType is null, for example when the activity was
        // started without a data URI.
        return conversationType == ConversationType.PRIVATE
    }

    /**
     * 是否是群聊模式
     */
    private fun isGroupChatMode(): Boolean {
        return conversationType == ConversationType.GROUP
    }

    override fun onBackPressed() {
        // When rebootIfItIsRoot returns true, it has handled the back press, so the default
        // handling that would finish this activity is skipped.
        val rebooted = ActivityHelper.rebootIfItIsRoot(this)
        if (rebooted) {
            return
        }
        super.onBackPressed()
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_conversation
    }

    override fun init() {
        super.init()
        // getConversationInfo runs here so that title, targetId and conversationType are filled in
        // before initView reads them.
        setStatusBarStyle(0, false)
        getConversationInfo()
    }

    override fun initView() {
        setupTitleBar()
        setupUnlockChat()
        conversationFragment = QConversationFragment()
        // replace swaps out any fragment already in R.id.container for the new chat fragment.
        supportFragmentManager.beginTransaction().replace(R.id.container, conversationFragment!!).commit()
        // For target "1000", the title bar gets a "常见问题" item that opens ServerConfig.questionUrl
        // in a web view, guarded by fastClickDetect, and the marquee shows the service-hours
        // notice. All other targets get the conduct warning instead.
        if (targetId == "1000") {
            val tbTitle = findViewById<TitleBar>(R.id.title_bar)
            val questionMenu = TitleMenuItem("常见问题")
            questionMenu.setClickCallback(object : TitleMenuItem.ClickCallback {
                override fun onClick() {
                    fastClickDetect {
                        GeneralWebViewActivity.start(context, ServerConfig.questionUrl)
                    }
                }
            })
            tbTitle.addMenuItem(questionMenu)
            val marqueeView = findViewById<MarqueeView>(R.id.mMarqueeView)
            marqueeView.setText("        您当前正在与客服进行聊天，由于咨询人数较多，请耐心等待，服务时间 工作日：9：00-18：00"
                    + "                          您当前正在与客服进行聊天，由于咨询人数较多，请耐心等待，服务时间 工作日：9：00-18：00")
        } else {
            // the private chat's settings (mute, block) open from the title bar
            if (isPrivateChatMode()) findViewById<TitleBar>(R.id.title_bar).addMenuItem(TitleMenuItem("设置").apply {
                // The title falls back to an empty string. conversation is passed as whatever the
                // async lookup has stored so far, which may be null.
                setClickCallback { PrivateConversationSettingActivity.start(this@ConversationActivity, this@ConversationActivity.title ?: "", targetId!!, conversation) }
            })
            val marqueeView = findViewById<MarqueeView>(R.id.mMarqueeView)
            // The notice is written twice with wide space padding, so the text repeats within one
            // marquee string.
            marqueeView.setText("        请勿通过约会进行不法交易，若被举报核实将封号处理" +
                    "                          请勿通过约会进行不法交易，若被举报核实将封号处理")
        }
        val marqueeView = findViewById<MarqueeView>(R.id.mMarqueeView)
        // Scrolling starts here and again in onStart, and onStop stops it, so the marquee moves
        // only while the screen is visible.
        marqueeView.startScroll()
    }

    /**
     * 设置标题
     */
    private fun setupTitleBar() {
        val title_bar = findViewById<TitleBar>(R.id.title_bar)
        // This shows the title taken from the URI, which is null if the URI had no title
        // parameter.
        title_bar.setTitleText(title)
    }

    override fun onStart() {
        super.onStart()
        val marqueeView = findViewById<MarqueeView>(R.id.mMarqueeView)
        marqueeView.startScroll()

    }

    override fun onStop() {
        super.onStop()
        val marqueeView = findViewById<MarqueeView>(R.id.mMarqueeView)
        marqueeView.stopScroll()
    }


    override fun initData() {
        getUserInfo()
    }

    private fun getUserInfo() {
    }

    override fun createPresenter(): ConversationPresenter {
        return ConversationPresenter()
    }

    var user: ProfileUser? = null
    /**
     * A null user is ignored, so the WeChat panel and the stored user stay unchanged.
     */
    override fun onGetUserDetail(user: ProfileUser?) {
        if (user != null) {
            this.user = user
            val wechatContainer = findViewById<LinearLayout>(R.id.wechatContainer)
            // The panel is shown only for female profiles. For other users it is hidden, and the
            // rest of this block is skipped.
            wechatContainer.visibleOrGone(user.isFemale())
            if (user.isFemale()) {
                var wechat = user.wechat
                // If the WeChat ID is unlocked, the copy button replaces the unlock button and the
                // real ID is shown. Otherwise the ID is replaced by "******" and only the unlock
                // button is offered.
                if (!user.notUnlockWeChat()) {
                    val unLockWeChat = findViewById<SuperTextView>(R.id.unLockWeChat)
                    unLockWeChat.gone()
                    val copyWeChat = findViewById<SuperTextView>(R.id.copyWechat)
                    copyWeChat.visible()
                } else {
                    val unLockWeChat = findViewById<SuperTextView>(R.id.unLockWeChat)
                    unLockWeChat.visible()
                    val copyWeChat = findViewById<SuperTextView>(R.id.copyWechat)
                    copyWeChat.gone()
                    wechat = "******"
                }
                val wechatAccount = findViewById<SuperTextView>(R.id.wechatAccount)
                wechatAccount.setText(wechat)
            }
        }
    }

    private fun setupUnlockChat() {
        val copyWechat = findViewById<SuperTextView>(R.id.copyWechat)
        // This copies the stored user's WeChat ID and does nothing until onGetUserDetail has
        // stored a user.
        copyWechat.onClick {
            if (this@ConversationActivity.user != null) {
                ClipBoardHelper.setContent(this@ConversationActivity.user!!.wechat)
                toast("已复制")
            }
        }
        val unlockWeChat = findViewById<SuperTextView>(R.id.unLockWeChat)
        unlockWeChat.onClick {
            // In the completion block passed to UserHelper.unlockWeChat, the screen reloads user
            // info and posts UnlockWeChatEvent for other listeners.
            UserHelper.unlockWeChat(this@ConversationActivity.getContext()!!, this@ConversationActivity.user!!) {
                this@ConversationActivity.refresh()
                this@ConversationActivity.postEvent(UnlockWeChatEvent())
            }
        }
    }

    fun refresh() {
        getUserInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
