/*
 * Shows one moment with its comments in a paged list, and lets the user delete, praise, comment
 * on, reply to, or start a chat from it. start passes the moment id in the intent, init reads it
 * and registers for events, initView wires the list and PageHelper, and initData shows loading and
 * then calls getFeed, which loads the feed and then a page of comments. Presenter results come
 * back through callbacks or onGetComments. Changes are broadcast as FeedUpdatedEvent or
 * FeedDeletedEvent, which this activity also receives until onDestroy unregisters it.
 */
package io.miao.ydchat.ui.home.home2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home2.adapters.FeedDetailsAdapter
import io.miao.ydchat.ui.home.home2.adapters.Holder.CommentHolder
import io.miao.ydchat.ui.home.home2.adapters.Holder.FeedHolder
import io.miao.ydchat.ui.home.home2.beans.Comment
import io.miao.ydchat.ui.home.home2.beans.Feed
import io.miao.ydchat.ui.home.home2.component.FeedDetailsPresenter
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import io.miao.ydchat.ui.home.home2.events.FeedDeletedEvent
import io.miao.ydchat.ui.home.home2.events.FeedUpdatedEvent
import io.miao.ydchat.ui.home.home2.interfaces.FeedOperationCallback
import io.miao.ydchat.ui.home.home2.tools.DataUpdateUtils
import io.miao.ydchat.ui.user.tools.UserHelper
import io.miao.ydchat.widgets.CommentDialog
import io.miao.ydchat.widgets.PageHelper
import kotlinx.android.synthetic.main.activity_feed_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpActivity

/**
 * 动态详情
 * */
class FeedDetailsActivity : BaseMvpActivity<Home2Contract.FeedDetailsView, FeedDetailsPresenter>(),
        Home2Contract.FeedDetailsView, FeedOperationCallback {

    /**
     * Set once in init from the intent extra and then read by getFeed and getComments; reading it
     * before init throws.
     */
    private lateinit var momentId: String
    private var feed: Feed? = null
    private lateinit var pageHelper: PageHelper<Comment>


    /**
     * The same list object goes to the adapter and to pageHelper.setDataList, so pages merged by
     * PageHelper and comments inserted here both show through the adapter once it is notified.
     */
    private val comments: MutableList<Comment> = mutableListOf()
    private val adapter by lazy { FeedDetailsAdapter(this, this, comments) }


    companion object {
        /**
         * A null id starts nothing, which lets init assume the extra is present.
         */
        @JvmStatic fun start(context: Context, momentId: String?) {
            if (momentId != null) {
                val intent = Intent(context, FeedDetailsActivity::class.java)
                intent.putExtra("io.miao.ydchat.ARGUMENT.ID", momentId)
                context.startActivity(intent)
            }
        }
    }

    override fun init() {
        super.init()

        setStatusBarStyle(0, false)
        // The !! throws if the activity was launched without the extra, for example not through
        // start.
        momentId = intent.getStringExtra("io.miao.ydchat.ARGUMENT.ID")!!
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus(this)
    }

    override fun createPresenter(): FeedDetailsPresenter {
        return FeedDetailsPresenter()
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        PageHelper.inject<Comment>(this).run {
            setDataList(comments)
            setupDataStateLayout(stateLayout)
            setupRefreshLayout(refreshLayout)
            // A refresh reloads the feed, and getFeed then fetches comments; load-more fetches
            // only the next comment page.
            setOnRefreshListener { getFeed() }
            setOnLoadMoreListener { getComments() }
            // With the empty layout disabled, a moment with no comments matches the error
            // condition below instead.
            setShowEmptyLayoutCondition { false }
            setShowErrorLayoutCondition { feed == null || comments.isEmpty() }

            // Kept so getComments can read the current page and onGetComments can pass results
            // back to it.
            pageHelper = this
        }

        // Does nothing until getFeed has stored a feed.
        commentFeed.onClick { feed?.let(this::comment) }
        stateLayout.setOnTryAgainListener { initData() }
    }

    override fun initData() {
        stateLayout.showLoadingLayout()
        getFeed()
    }

    override fun delete(feedHolder: FeedHolder, feed: Feed) {
        // context!! throws if there is no context. The delete event is posted only after the
        // presenter reports success, and this screen's own FeedDeletedEvent handler then closes
        // it.
        alert(context!!, message = "确认删除动态?") {
            presenter.delete(feed.momentId, Callback { postEvent(FeedDeletedEvent(feed)) })
        }
    }

    override fun praise(feedHolder: FeedHolder, feed: Feed) {
        // The count is raised only on success; the posted event then merges the feed back into the
        // header through onEvent.
        presenter.praise(feed.momentId, Callback1 {
            feed.increasePraiseCount()
            postEvent(FeedUpdatedEvent(feed))
        })
    }

    override fun comment(feedHolder: FeedHolder, feed: Feed) {
        comment(feed)
    }

    private fun comment(feed: Feed) {
        CommentDialog.Builder(context)
                .setHintText("说两句吧...")
                .setButtonText("发送")
                .setCanEmpty(false)
                .setListener(object : CommentDialog.OnButtonClickListener {
                    override fun onConfirm(editText: EditText, dialog: Dialog) {
                        dialog.dismiss()

                        val content = editText.trimmedTextValue()
                        presenter.comment(feed.momentId, content, Callback1 { commentId ->
                            feed.increaseCommentCount()
                            postEvent(FeedUpdatedEvent(feed))

                            // Uses the activity's momentId, which is the id the feed was loaded
                            // with.
                            val comment = Comment.construct(momentId, commentId, content)
                            comments.add(0, comment)
                            // The new comment is at list index 0 but is notified at adapter
                            // position 1, one past its list index.
                            adapter.notifyItemInserted(1)
                        })
                    }
                })
                .show()
    }


    override fun reply(commentHolder: CommentHolder, comment: Comment) {
        CommentDialog.Builder(context)
                .setHintText("回复${comment.nickname}")
                .setButtonText("发送")
                .setCanEmpty(false)
                .setListener(object : CommentDialog.OnButtonClickListener {
                    override fun onConfirm(editText: EditText, dialog: Dialog) {
                        dialog.dismiss()

                        val content = editText.trimmedTextValue()
                        presenter.reply(comment.momentId, comment.commentId, content, Callback1 {commentId ->
                            feed?.increaseCommentCount()
                            postEvent(FeedUpdatedEvent(feed))

                            // Also carries the id and nickname of the user being replied to.
                            val theComment = Comment.construct(momentId, commentId, content, comment.userId, comment.nickname)
                            comments.add(0, theComment)
                            adapter.notifyItemInserted(1)
                        })
                    }

                }).show()
    }


    override fun chat(feedHolder: FeedHolder?, feed: Feed?) {
        // feed!! throws if chat is called with a null feed.
        presenter.userIsCanChat(feed!!.userId, Callback1 {
            if (it) {
                //可以聊天，直接打开私聊
                ConversationManager.get().openPrivateConversation(context!!, feed!!.userId, feed!!.nickname)
            } else {
                UserHelper.userChat(context!!, feed!!.userId, feed!!.nickname, feed!!.avatar) {
                    // Reloads the feed and comments once UserHelper.userChat calls back.
                    getFeed()
                }
            }
        })
    }

    internal fun getFeed() {
        // Comments are requested only after the feed arrives, so they are never loaded against a
        // missing feed.
        presenter.getFeedWithNullCheck(momentId, Callback1 {
            feed = it
            adapter.setFeed(feed)

            stateLayout.showContentLayout()
            getComments()
        })
    }

    private fun getComments() {
        // pageHelper.page chooses which page of comments is requested; results arrive in
        // onGetComments.
        presenter.getComments(momentId, pageHelper.page)
    }

    override fun onGetComments(comments: List<Comment>) {
        // PageHelper merges the page into the shared comments list, and the whole adapter is then
        // redrawn.
        pageHelper.handleResultData(comments, object : PageHelper.OnHandleCompletedCallback {
            override fun onHandleCompleted() {
                adapter.notifyDataSetChanged()
            }

        })

    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_feed_details
    }


    /**
     * MAIN delivers on the main thread; events this screen posts itself (praise, comment,
     * reply) also arrive here and merge into the shown feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedUpdatedEvent) {
        if (isActive) {
            feed?.run {
                // Copies the event's data into the feed already shown, then redraws only the
                // header.
                DataUpdateUtils.update(this, event.feed)
                adapter.reloadHeader()
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedDeletedEvent) {
        // Events that arrive while the screen is not active are ignored.
        if (!isActive) {
            return
        }

        val momentId = event.feed.momentId
        // Only a deletion of the moment shown here closes the screen; deletions of other moments
        // are ignored.
        if (momentId == feed?.momentId) {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Called after super.onDestroy, so events stop only when destruction begins.
        unregisterEventBus(this)
    }
}
