/*
 * Shows the chat conversation list in a pull-to-refresh RecyclerView and passes taps, pin toggles
 * and deletes from SessionAdapter on to ConversationManager. Pull to refresh, load more, the lazy
 * first load, RefreshConversationEvent and a successful pin all end in getConversationList. That
 * method fetches the first PAGE_COUNT conversations and gives them to SessionUtils.calculateDiff
 * before the adapter is notified. The event bus subscription is active from onAttach until
 * onDetach.
 */
package io.miao.ydchat.ui.home.home4

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.manager.im.events.RefreshConversationEvent
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home4.adapter.SessionAdapter
import io.miao.ydchat.ui.home.home4.components.SessionContract
import io.miao.ydchat.ui.home.home4.components.SessionPresenter
import io.miao.ydchat.ui.home.home4.utils.SessionUtils
import io.miao.ydchat.ui.user.tools.UserHelper
import io.rong.imkit.model.UIConversation
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.fragment_session.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpFragment

/**
 * 会话fragment
 */
class SessionFragment : BaseMvpFragment<SessionContract.SessionView, SessionPresenter>(), SessionContract.SessionView {

    /**
     * Created in setupSessionList during initView; until then it is null, which is why every use
     * goes through a safe call.
     */
    private var adapter: SessionAdapter? = null

    override fun createPresenter(): SessionPresenter {
        return SessionPresenter()
    }

    override fun initData() {
    }

    override fun initView() {
        // Each listener closes the header or footer at once, before the fetch result arrives.
        refreshLayout.setOnRefreshListener {
            it.closeHeaderOrFooter()
            getConversationList()
        }
        // Load more runs the same fetch as refresh, from offset 0 with PAGE_COUNT.
        refreshLayout.setOnLoadMoreListener {
            it.closeHeaderOrFooter()
            getConversationList()
        }
        setupSessionList()
    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_session
    }

    override fun lazyLoad() {
        refresh()
    }

    fun refresh() {
        getConversationList()
    }


    private fun setupSessionList() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SessionAdapter()
        recyclerView.adapter = adapter
        adapter?.setConversationClickCallback(object : SessionAdapter.ConversationClickCallback {
            override fun onConversationClick(conversation: Conversation) {
                // 判断聊天
                var uiConversation = UIConversation.obtain(context, conversation, false)
                // Target id "1000" skips the presenter's chat check and the empty-title default
                // below, and opens the conversation directly.
                if ("1000" == uiConversation.conversationTargetId) {
                    ConversationManager.get().openConversation(context!!, uiConversation.conversationType, uiConversation.conversationTargetId, uiConversation.uiConversationTitle, null)
                    return
                } else {
                    // For every other target the presenter decides. True opens the conversation,
                    // and false goes through UserHelper.userChat, whose completion callback
                    // reloads the list.
                    presenter.userIsCanChat(uiConversation.conversationTargetId, object : Callback1<Boolean> {
                        override fun callback(t: Boolean) {
                            // A null or empty title becomes "未设置" before either branch, so both
                            // openConversation and userChat receive non-empty text.
                            if (uiConversation.uiConversationTitle == null || uiConversation.uiConversationTitle.isEmpty()) {
                                uiConversation.setUIConversationTitle("未设置")
                            }
                            if (t) {
                                ConversationManager.get().openConversation(context!!, uiConversation.conversationType, uiConversation.conversationTargetId, uiConversation.uiConversationTitle, null)
                            } else {
                                // A null iconUrl is passed as an empty string, so userChat never
                                // receives the text "null" from toString.
                                if (uiConversation.iconUrl == null) {
                                    UserHelper.userChat(context!!, uiConversation.conversationTargetId, uiConversation.uiConversationTitle, "") {
                                        refresh()
                                    }
                                } else {
                                    UserHelper.userChat(context!!, uiConversation.conversationTargetId, uiConversation.uiConversationTitle, uiConversation.iconUrl.toString()) {
                                        refresh()
                                    }
                                }
                            }
                        }
                    })
                }
            }
        })
        adapter?.setSetTopCallback(object : SessionAdapter.SetTopCallback {
            override fun onSetTop(conversation: Conversation) {
                var conversationManager = ConversationManager.get()
                // The new pinned state is the opposite of conversation.isTop, so each tap toggles
                // it. The list is refetched only when the callback reports true.
                conversationManager.setConversationTop(conversation, !conversation.isTop, object : Callback1<Boolean> {
                    override fun callback(t: Boolean) {
                        if (t) {
                            getConversationList()
                        }
                    }
                })
            }
        })

        adapter?.setDeleteCallback(object : SessionAdapter.DeleteCallback {
            override fun onDelete(conversation: Conversation) {
                // The completion callback is empty, so this handler triggers no list reload.
                ConversationManager.get().removeConversation(conversation, object : Callback {
                    override fun callback() {
                    }
                })
            }
        })
    }

    internal fun getConversationList() {
        // Returns early when the fragment is not added, before any request is made and before
        // context!! is used.
        if (!isAdded) return
        ConversationManager.get().getConversations(0, PAGE_COUNT, object : Callback1<List<Conversation>>{
            override fun callback(it: List<Conversation>) {
                // The fetched list and the adapter go to calculateDiff. notifyDataSetChanged then
                // redraws every row instead of only the changed ones.
                SessionUtils.calculateDiff(context!!, it, adapter)
                adapter?.notifyDataSetChanged()
            }
        })
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter is touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshConversationEvent) {
        getConversationList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here pairs with unregistration in onDetach, so events reach only an
        // attached fragment.
        registerEventBus(this)
    }

    override fun onDetach() {
        super.onDetach()
        unregisterEventBus(this)
    }

    companion object {
        /**
         * Upper bound on conversations fetched per request; the only offset used is 0.
         */
        private const val PAGE_COUNT = 50
        @JvmStatic
        fun newInstance(): SessionFragment {
            return SessionFragment()
        }
    }
}
