/*
 * Shows a paged, refreshable feed list whose source depends on the page type in the FeedPageParam
 * passed in through the arguments bundle. FastPageHelper drives paging and load states and asks
 * for data through getFeeds, which calls the presenter. The presenter's results return through
 * onGetFeedList and are then shown by the adapter. The feeds list is shared by the page helper,
 * the adapter and the event handlers, so a change made through any of them shows up in the others.
 * User actions such as delete, praise and comment call the presenter and then post events over the
 * event bus, and this fragment's own subscribers react to those events by updating the list.
 */
package io.miao.ydchat.ui.home.home2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import io.miao.ydchat.R
import io.miao.ydchat.events.ChooseLocationEvent
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.uiThread
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.Home2Fragment
import io.miao.ydchat.ui.home.home2.adapters.FeedListAdapter
import io.miao.ydchat.ui.home.home2.adapters.Holder.CommentHolder
import io.miao.ydchat.ui.home.home2.adapters.Holder.FeedHolder
import io.miao.ydchat.ui.home.home2.beans.Comment
import io.miao.ydchat.ui.home.home2.beans.Feed
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam
import io.miao.ydchat.ui.home.home2.component.FeedListPresenter
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import io.miao.ydchat.ui.home.home2.events.FeedDeletedEvent
import io.miao.ydchat.ui.home.home2.events.FeedPostedEvent
import io.miao.ydchat.ui.home.home2.events.FeedUpdatedEvent
import io.miao.ydchat.ui.home.home2.interfaces.FeedOperationCallback
import io.miao.ydchat.ui.home.home2.tools.DataUpdateUtils
import io.miao.ydchat.ui.home.home2.tools.FeedFinder
import io.miao.ydchat.ui.user.tools.UserHelper
import io.miao.ydchat.widgets.CommentDialog
import io.miao.ydchat.widgets.FastPageHelper

import kotlinx.android.synthetic.main.fragment_feed_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.ArrayUtils
import org.torletor.core.tools.LogHelper
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog
import org.torletor.core.widgets.bottomdialog.MenuBean

/**
 * Acts as the view for FeedListPresenter, and passes itself to the adapter as the callback for
 * actions on feed and comment rows.
 */
class FeedListFragment : BaseMvpFragment<Home2Contract.FeedListView, FeedListPresenter>(), Home2Contract.FeedListView,
    FeedOperationCallback {

    /**
     * Set only from the arguments in init, so the fragment must be created through newInstance;
     * any read before that throws because the property is still uninitialized.
     */
    private lateinit var pageParam: FeedPageParam
    private lateinit var pageHelper: FastPageHelper<Feed>

    /**
     * Gender filter sent with page type 1 requests; showFilter sets it to the chosen menu
     * position, which is 0, 1 or 2.
     */
    private var gender: Int = 0
    /**
     * Location filter for page type 1 requests; it stays null until a ChooseLocationEvent carries
     * a non-null area.
     */
    private var area: ServerArea? = null
    /**
     * One backing list handed to both the page helper and the adapter, so both work on the same
     * items.
     */
    private val feeds = mutableListOf<Feed>()
    /**
     * Passed to the adapter when the adapter is first created, so its value must be fixed before
     * the adapter is first used.
     */
    private var isShow: Boolean = false

    override fun init() {
        super.init()
        arguments?.let {
            pageParam = it.getSerializable("io.miao.ydchat.ARGUMENT.OBJECT") as FeedPageParam
        }

        // Must run before initView, which configures this helper.
        pageHelper = FastPageHelper.inject(this)

        // 4: a specific user's feeds, 3: own feeds
        isShow = when (pageParam.pageType) {

            // With page types 3 and 4 the list holds the feeds of one user, so isShow is false;
            // every other page type gives true.
            4 -> false
            3 -> false
            else -> true
        }
    }

    override fun setLayoutResource(): Int {
        return R.layout.fragment_feed_list
    }

    override fun createPresenter(): FeedListPresenter {
        return FeedListPresenter()
    }

    override fun initData() {

    }

    override fun initView() {
        // Gives the helper the same list the adapter reads, so the helper's result handling fills
        // the adapter's data.
        pageHelper.setData(feeds)

        pageHelper.setRefreshLayout(refreshLayout)
        pageHelper.setDataStateLayout(stateLayout)
        // Each page request made by the helper, such as on refresh or load-more, comes back to
        // getFeeds using the helper's current page.
        pageHelper.setRequestDataCallback(object : FastPageHelper.RequestDataCallback {
            override fun requestData() {
                getFeeds()
            }
        })

        refreshLayout.setEnableRefresh(pageParam.enableRefresh)

        // Adds the configured padding at the bottom of the list.
        recyclerView.setPadding(0, 0, 0, pageParam.extraPadding)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The own-feeds page turns off pull-to-refresh even if the parameter enabled it, and uses
        // an empty state with a button that opens the post-feed page.
        if (pageParam.pageType == 3) {
            refreshLayout.setEnableRefresh(false)
            stateLayout.setEmptyStateView(R.layout.layout_state_my_feed_empty)

            view!!.findViewById<LinearLayout>(R.id.createFeed).onClick {
                PageGuider.postFeed(context!!)
            }
        }
    }

    override fun lazyLoad() {
        stateLayout.showLoadingLayout()
        getFeeds()
    }

    /**
     * Created on first access, which is in initView, so init must already have set isShow.
     */
    internal val adapter by lazy { FeedListAdapter(context, this, feeds, isShow) }

    /**
     * Goes back to the helper's first page and loads it again; the whole step runs inside
     * executeSafely.
     */
    fun refresh() {
        executeSafely {
            pageHelper.resetPage()
            getFeeds()
        }
    }

    private fun getFeeds() {
        // Page type 1 sends the gender and area filters, type 3 loads the user's own feeds and
        // type 4 loads the feeds of pageParam.userId. Each request passes the helper's current
        // page.
        when (pageParam.pageType) {
            1 -> {
                presenter.getFeeds(false, gender, pageHelper.getPage(), area)
            }

            3 -> {
                presenter.getMyFeeds(pageHelper.getPage())
            }

            4 -> {
                presenter.getSpecificFeeds(pageParam.userId, pageHelper.getPage())
            }
        }
    }

    override fun onGetFeedList(feeds: MutableList<Feed>) {
        // The helper receives the page, and the callback then redraws the whole adapter.
        pageHelper.handleResultData(feeds, Callback {
            adapter.notifyDataSetChanged()
        })
    }

    override fun delete(feedHolder: FeedHolder, feed: Feed) {
        // A delete only goes to the presenter after the user confirms. On success a
        // FeedDeletedEvent is posted, so each registered list, this one included, removes the
        // feed.
        context!!.alert(null, "确认删除动态?") {
            presenter.delete(feed.momentId, Callback {
                postEvent(FeedDeletedEvent(feed))
            })
        }
    }

    override fun praise(feedHolder: FeedHolder, feed: Feed) {
        // The praise count is only raised locally after the presenter's callback. The
        // FeedUpdatedEvent it posts makes each subscribed list redraw the matching row.
        presenter.praise(feed.momentId, Callback1<Boolean> {
            feed.increasePraiseCount()
            postEvent(FeedUpdatedEvent(feed))
        })


    }

    override fun comment(feedHolder: FeedHolder, feed: Feed) {
        CommentDialog.Builder(context)
            .setHintText("评论动态")
            .setCanEmpty(false)
            .setListener(object : CommentDialog.OnButtonClickListener {
                // The dialog closes before the request is sent; on success the comment count is
                // raised and the change is posted the same way as a praise.
                override fun onConfirm(editText: EditText, dialog: Dialog) {
                    dialog.dismiss()

                    presenter.comment(feed.momentId, editText.trimmedTextValue(), Callback1<String> {
                        feed.increaseCommentCount()
                        postEvent(FeedUpdatedEvent(feed))
                    })

                }
            })
            .show();
    }

    override fun chat(feedHolder: FeedHolder?, feed: Feed?) {
        // Opens a private conversation when the presenter reports that chat is allowed. Otherwise
        // control passes to UserHelper.userChat, whose callback reloads this list from the first
        // page.
        presenter.userIsCanChat(feed!!.userId) { result ->
            if (result) {
                ConversationManager.get().openPrivateConversation(context!!, feed!!.userId, feed!!.nickname);
            } else {

                LogHelper.e("${feed!!.avatar}===================================")

                UserHelper.userChat(context!!, feed!!.userId, feed!!.nickname, feed!!.avatar) {
                    refresh()
                }
            }
        }
    }

    fun showFilter() {

        BottomMenuDialog.Builder<String>(context)
            .setDataList(
                mutableListOf(
                    "全部状态", "只看男生", "只看女生"
                )
            ) {
                MenuBean(it)
            }
            .setOnItemClickListener(object : BottomMenuDialog.Builder.OnItemClickListener<String> {
                override fun onItemClick(data: String?, position: Int) {
                    // The gender is set to the chosen position, and getFeeds uses it on the next
                    // request.
                    when (position) {
                        0 -> {
                            gender = 0
                        }
                        1 -> {
                            gender = 1
                        }
                        2 -> {
                            gender = 2
                        }
                    }

                    refreshLayout.autoRefresh()
                    recyclerView.scrollToPosition(0)

                    // Only a Home2Fragment parent receives the chosen label so it can show it.
                    val parent = parentFragment
                    if (parent is Home2Fragment) {
                        parent.setFilterText(this@FeedListFragment, data!!)
                    }
                }

            })
            .show()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedPostedEvent) {
        // The bus is registered as soon as the fragment attaches, so events can arrive before
        // setup is done; they are ignored until the fragment reports it is initialized.
        if (!isInitialized) return
        refresh();
    }

    /**
     * The search runs on the main thread, where the list is also changed, before the adapter notify.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedUpdatedEvent) {
        if (!isInitialized) return

        DataUpdateUtils.findAndUpdate(
            feeds, event.feed, FeedFinder.get(),
            DataUpdateUtils.UpdatedCallback { index, feed ->
                uiThread {
                    adapter.notifyItemChanged(index);
                }
            })

    }

    //地点筛选
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChooseLocationEvent) {
        // A null area is ignored, so the last chosen area remains in effect.
        if (event.getmServerArea() == null) return
        area = event.getmServerArea()
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedDeletedEvent) {
        if (!isInitialized) return
        ArrayUtils.find(
            feeds, event.feed,
            FeedFinder.get()
        )?.let {

            // The index is taken before the removal so that notifyItemRemoved gets the position
            // the item had. For example, a feed at index 2 is removed and position 2 is notified.
            val index = feeds.indexOf(it)
            uiThread {
                feeds.remove(it)
                adapter.notifyItemRemoved(index)


                // When the last feed is removed, the empty state is shown instead of an empty
                // list.
                if (feeds.isEmpty()) {
                    stateLayout.showEmptyLayout()
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdatedEvent) {
        if (!isInitialized) return

        // Every feed written by the logged-in user gets the current nickname and avatar. The list
        // is redrawn only when at least one such feed was found.
        var owner = false
        feeds.forEach {
            if (it.isSelf()) {
                owner = true
                it.nickname = loggedUser.nickname
                it.avatar = loggedUser.avatar
            }
        }

        if (!owner) return
        uiThread {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here and removal in onDetach keep this fragment on the bus for as long as
        // it is attached.
        registerEventBus(this)
    }

    override fun onDetach() {
        super.onDetach()
        unregisterEventBus(this)
    }

    override fun reply(commentHolder: CommentHolder, comment: Comment) {

    }


    companion object {

        @JvmStatic
        fun newInstance(param: FeedPageParam): FeedListFragment {
            val fragment = FeedListFragment()
            val args = Bundle()
            // The key must match the one read in init, because init casts the value to
            // FeedPageParam.
            args.putSerializable("io.miao.ydchat.ARGUMENT.OBJECT", param)
            fragment.arguments = args
            return fragment
        }
    }

}
