/*
 * User-search screen that shows saved search history and a list of matching users. Every search
 * entry point (IME search key, search icon, tapping a history chip, the state layout's try-again
 * button) funnels into doSearchAction, which trims the query, stores it in history and asks the
 * presenter to search. The presenter answers through getSearchResult, which swaps in the returned
 * list and rebuilds the result adapter around it. Network failures and timeouts show the state
 * layout's error view, whose try-again button re-runs the current query.
 */
package io.miao.ydchat.ui.home.home2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

import extension.visibleOrGone

import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.gone
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.textWithVisible
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.tools.history.SearchHistoryBean
import io.miao.ydchat.tools.history.SearchHistoryHelper
import io.miao.ydchat.ui.home.home2.adapters.SearchHistoryAdapter
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import io.miao.ydchat.ui.home.home2.component.SearchPresenter
import io.miao.ydchat.widgets.PageHelper

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.tools.KeyBoardUtils
import org.torletor.core.widgets.DataStateLayout
import org.torletor.core.widgets.SuperEditText

/**
 * 搜索用户
 */
class SearchActivity: BaseMvpActivity<Home2Contract.SearchView, SearchPresenter>(), Home2Contract.SearchView{

    /**
     * Backing list for the result adapter; it is read at click time, so after getSearchResult
     * swaps in a new list, clicks index into that new list, which the rebuilt adapter also uses.
     */
    lateinit var userList: MutableList<ProfileUser>

    private lateinit var adapter: FastAdapter<ProfileUser>

    private lateinit var pageHelper: PageHelper<ProfileUser>

    private lateinit var historyAdapter: SearchHistoryAdapter

    private lateinit var historyList: MutableList<SearchHistoryBean>

    override fun createPresenter() = SearchPresenter()

    override fun setContentLayoutRes() = R.layout.activity_search

    override fun init() {
        super.init()
        setStatusBarStyle(0, false)
    }

    override fun initData() {

    }

    /**
     * Order matters: userList must exist before setupSearchResult passes it to the adapter, and
     * setupSearchHistory must run first so historyList and historyAdapter exist for the clear
     * button and doSearchAction.
     */
    override fun initView() {
        userList = mutableListOf()
        setupSearchHistory()
        setupSearchResult()

        // Returning true consumes only the search action, so other IME actions keep their default
        // handling.
        findViewById<SuperEditText>(R.id.etContent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                doSearchAction()
                true
            } else {
                false
            }
        }
        findViewById<ImageView>(R.id.ivSearch).onClick {
            doSearchAction()
        }

        // Clears the stored history, then hides the panel and empties the in-memory list so the
        // chips disappear without a reload.
        findViewById<ImageView>(R.id.ivClear).onClick {
            SearchHistoryHelper.instance().clear()
            findViewById<LinearLayout>(R.id.llSearchHistory).gone()
            historyList.clear()
            historyAdapter.notifyDataSetChanged()
        }

        // Retry shows the loading view and re-runs whatever text is currently in the search field.
        findViewById<DataStateLayout>(R.id.stateLayout).setOnTryAgainListener(object : DataStateLayout.OnTryAgainListener{
            override fun onTryAgain() {
                findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
                doSearchAction()
            }
        })
    }

    private fun setupPageHelper() {
        pageHelper = PageHelper.inject<ProfileUser>(this).apply {
            this.setDataList(this@SearchActivity.userList)
            this.setupDataStateLayout(findViewById<DataStateLayout>(R.id.stateLayout))
            this.setupRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
            this.setOnRefreshListener(object : PageHelper.OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    doSearchAction()
                }
            })
            this.setOnLoadMoreListener(object : PageHelper.OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    doSearchAction()
                }
            })
            this.setShowErrorLayoutCondition(object : PageHelper.ShowErrorLayoutCondition{
                override fun needShowError(): Boolean {
                    return pageHelper.getPage() == 1
                }
            })
        }
    }

    private fun setupSearchResult() {
        // Each call builds a new adapter bound to the current userList; getSearchResult calls this
        // again to attach freshly returned users.
        adapter = object : FastAdapter<ProfileUser>(userList, R.layout.item_search_user_result){
            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    // adapterPosition is negative (no position) while the holder is being removed
                    // or rebound, so the click is ignored rather than indexing out of range.
                    val pos = holder.adapterPosition
                    if (pos < 0) return@onClick
                    val userData = userList[pos]
                    PageGuider.userDetails(it.context, userData.userId)
                }
            }

            override fun onBindHolderData(holder: ViewHolder, position: Int, data: ProfileUser) {
                holder.findViewById<ImageView>(R.id.avatar).loadAvatar(data.avatar)
                // A null nickname shows a fixed placeholder text instead.
                holder.text(R.id.tvNickName, data.nickname?:"未设置昵称")
                holder.textWithVisible(R.id.tvCity, data.cityName)
                // Height renders as, for example, 170 → "170cm" and is hidden when the height is 0
                // or less.
                holder.text(R.id.tvHeight, "${data.height}cm")
                holder.findViewById<View>(R.id.tvHeight).visibleOrGone(data.height > 0)

                // Distance is hidden when null or empty; the text is still set, so a null distance
                // would read "nullkm" in the hidden view.
                if (data.distance.isNullOrEmpty()) {
                    holder.findViewById<View>(R.id.tvDistance).setVisibility(View.GONE)
                } else {
                    holder.findViewById<View>(R.id.tvDistance).setVisibility(View.VISIBLE)
                }
                holder.text(R.id.tvDistance, "${data.distance}km")
                // This badge is shown only for users whose sex is Genders.FEMALE.
                holder.findViewById<View>(R.id.img_real).visibleOrGone(data.sex == Genders.FEMALE)

                holder.findViewById<View>(R.id.tvJob).visibleOrGone(!data.job.isNullOrEmpty())
                holder.text(R.id.tvJob, data.job)

                holder.findViewById<View>(R.id.img_vip).visibleOrGone(data.isVip())

                holder.textWithVisible(R.id.tvConstellation, data.constellation)
                holder.textWithVisible(R.id.tvAge, "${data.age}岁")
                holder.text(R.id.tvOnlineText, data.getOnlineStatusText())
                // Online users get the online shape with opaque white text; everyone else gets the
                // offline shape with grey text.
                holder.background(R.id.vOnlineStatus, if (data.isOnline()) R.drawable.shape_user_online else R.drawable.shape_user_offline)
                holder.textColor(R.id.tvOnlineText, Color.parseColor(if (data.isOnline()) "#FFFFFFFF" else "#FFACACAC"))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    }

    private fun setupSearchHistory() {
        // The adapter holds this exact list object, so reloadHistory refills it in place instead
        // of reassigning it.
        historyList = SearchHistoryHelper.instance().getHistoryList()
        historyAdapter = SearchHistoryAdapter(historyList)
        historyAdapter.setOnItemClickListener(object : SearchHistoryAdapter.OnItemClickListener{
            override fun onItemClick(bean: SearchHistoryBean) {
                findViewById<SuperEditText>(R.id.etContent).setText(bean.content)
                // Moves the cursor to the end of the inserted history text before searching.
                findViewById<SuperEditText>(R.id.etContent).setSelection(findViewById<SuperEditText>(R.id.etContent).length())
                doSearchAction()
            }
        })
        // The whole history panel is hidden when there are no saved entries.
        findViewById<LinearLayout>(R.id.llSearchHistory).visibility = if (historyList.size == 0) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        // Flexbox layout lets the history chips wrap across lines.
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager = FlexboxLayoutManager(this)
    }

    /**
     * The keyboard and history panel are hidden even when the query is empty; only a non-empty
     * query, such as "  tom " trimmed to "tom", is saved and sent.
     */
    private fun doSearchAction() {
        KeyBoardUtils.hideKeyboard(findViewById<SuperEditText>(R.id.etContent))
        findViewById<LinearLayout>(R.id.llSearchHistory).gone()
        val searchKey = findViewById<SuperEditText>(R.id.etContent).text.toString().trim()
        if (searchKey.isNotEmpty()){
            SearchHistoryHelper.instance().putIntoHistory(searchKey)
            // Reloads after saving so the history list reflects the entry that was just stored.
            reloadHistory()
            requestSearch(searchKey)
            findViewById<LinearLayout>(R.id.llSearchResult).visible()
            adapter.notifyDataSetChanged()
        }
    }

    private fun requestSearch(searchKey: String) {
        presenter.searchUser(searchKey)
    }

    private fun reloadHistory() {
        historyList.clear()
        val list = SearchHistoryHelper.instance().getHistoryList()
        historyList.addAll(list)
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * Presenter callback: a non-empty result replaces the list and rebuilds the adapter; a null or
     * empty result leaves the list untouched and shows the empty view instead.
     */
    override fun getSearchResult(users: MutableList<ProfileUser>?) {
        findViewById<LinearLayout>(R.id.llSearchResult).visible()
        findViewById<DataStateLayout>(R.id.stateLayout).showContentLayout()
        if (!users.isNullOrEmpty()) {
            // The old list is cleared before the reference switches, so the previous adapter's
            // data is emptied as well.
            userList.clear()
            userList = users
            setupSearchResult()
        } else {
            findViewById<DataStateLayout>(R.id.stateLayout).showEmptyLayout()
        }
    }

    /**
     * Both failure callbacks show the error view, whose try-again button is wired in initView.
     */
    override fun onNoNetwork() {
        super.onNoNetwork()
        findViewById<DataStateLayout>(R.id.stateLayout).showErrorLayout()
    }

    override fun onTimeout() {
        super.onTimeout()
        findViewById<DataStateLayout>(R.id.stateLayout).showErrorLayout()
    }

    companion object {
        @JvmStatic
        fun start(context: Context){
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }

    }
}
