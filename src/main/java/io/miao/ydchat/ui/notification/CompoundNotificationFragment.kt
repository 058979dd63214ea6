/*
 * Shows a paged list of compound notifications limited to the types passed in the fragment
 * arguments, and lets the user clear them. init reads the types and, when the host is a
 * FragmentContainerActivity, clears the matching counters and status bar entries. initView wires
 * PageHelper to the refresh, load-more and retry controls, all of which end in a presenter request
 * for pageHelper.page. The presenter replies through onGetNotifications, where PageHelper fills
 * notificationList, which is the same list the adapter displays. Clearing goes through a
 * confirmation dialog, then the presenter, then onClearNotifications, which reloads from the first
 * page.
 */
package io.miao.ydchat.ui.notification

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

import io.miao.ydchat.R
import io.miao.ydchat.manager.im.utils.MessageCounter
import io.miao.ydchat.manager.notification.QNotificationManager
import io.miao.ydchat.tools.ActivityHelper
import io.miao.ydchat.tools.MenuItem
import io.miao.ydchat.tools.components.FragmentContainerActivity
import io.miao.ydchat.tools.components.FragmentContainerMenuOwner
import io.miao.ydchat.tools.interfaces.BackPressedObserver
import io.miao.ydchat.ui.notification.adapters.CompoundNotificationAdapter
import io.miao.ydchat.ui.notification.beans.CompoundNotification
import io.miao.ydchat.ui.notification.component.CompoundNotificationPresenter
import io.miao.ydchat.ui.notification.component.NotificationContract
import io.miao.ydchat.widgets.PageHelper
import io.miao.ydchat.widgets.QAlertDialog

import org.torletor.core.base.mvp.BaseMvpFragment
import org.torletor.core.tools.ToastHelper
import org.torletor.core.widgets.DataStateLayout

class CompoundNotificationFragment : BaseMvpFragment<NotificationContract.CompoundNotificationView, CompoundNotificationPresenter>(), NotificationContract.CompoundNotificationView,
	FragmentContainerMenuOwner, BackPressedObserver {
	
	override fun initData() {
	}
	
	override fun init() {
		super.init()
		if (arguments != null) {
			// The key matches the one createBundle writes; the !! throws if the bundle holds no
			// array under it.
			types = arguments!!.getIntArray("io.miao.ydchat.ARGUMENT.TYPES")!!
		}
		// Counters and status bar entries are cleared only when the fragment runs inside
		// FragmentContainerActivity.
		if (activity is FragmentContainerActivity) {
			// 将对应类型的通知从通知栏移除
			this.removeStatusBarNotifications()
		}
	}
	
	/**
	 * 移除
	 */
	private fun removeStatusBarNotifications() {
		for (type in types) {
			// Types with no branch here are skipped. The system type only resets its counter,
			// while the club type cancels two status bar IDs and touches no counter.
			when (type) {
				CompoundNotification.TYPE_SYSTEM -> {
					// 系统通知
					MessageCounter.get().clearSystemCount()
				}
				CompoundNotification.TYPE_FRIEND_REQUEST -> {
					// 好友请求通知
					MessageCounter.get().clearFriendRequestCount()
					QNotificationManager.cancel(QNotificationManager.NOTIFY_ID_NEW_FRIEND)
				}
				CompoundNotification.TYPE_CLUB -> {
					QNotificationManager.cancel(QNotificationManager.NOTIFY_ID_CLUB_INVITE)
					QNotificationManager.cancel(QNotificationManager.NOTIFY_ID_CLUB_APPLY)
				}
			}
		}
	}
	
	override fun createPresenter(): CompoundNotificationPresenter {
		return CompoundNotificationPresenter()
	}
	
	override fun setLayoutResource(): Int {
		return R.layout.fragment_compound_notification
	}
	
	// 通知类型
	private lateinit var types: IntArray
	// 通知集合
	private val notificationList: MutableList<CompoundNotification> by lazy { mutableListOf<CompoundNotification>() }
	// 适配器
	private lateinit var adapter: CompoundNotificationAdapter
	// 分页工具
	private lateinit var pageHelper: PageHelper<CompoundNotification>
	
	override fun initView() {
		// notificationList is handed to PageHelper here and to the adapter below, so rows
		// PageHelper adds become visible once notifyDataSetChanged runs.
		pageHelper = PageHelper.inject(this)
		pageHelper.setDataList(notificationList)
		pageHelper.setupRefreshLayout(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
		pageHelper.setupDataStateLayout(view!!.findViewById<DataStateLayout>(R.id.stateLayout))
		// Refresh and load-more both call getNotifications, so which page is fetched depends only
		// on pageHelper.page as PageHelper keeps it.
		pageHelper.setOnRefreshListener(object : PageHelper.OnRefreshListener {
			override fun onRefresh(refreshLayout: RefreshLayout) {
				getNotifications()
			}
		})
		pageHelper.setOnLoadMoreListener(object : PageHelper.OnLoadMoreListener {
			override fun onLoadMore(refreshLayout: RefreshLayout) {
				getNotifications()
			}
		})
		pageHelper.setOnTryAgainListener(object : PageHelper.OnTryAgainListener {
			override fun onTryAgain() {
				lazyLoad()
			}
		})
		// A failure shows the error layout only on page 1; when a later page fails, the rows
		// already loaded stay on screen.
		pageHelper.setShowErrorLayoutCondition(object : PageHelper.ShowErrorLayoutCondition {
			override fun needShowError(): Boolean {
				return pageHelper.page == 1
			}
		})
		view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
		adapter = CompoundNotificationAdapter(this, notificationList)
		view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
	}
	
	override fun lazyLoad() {
		// The loading layout is shown before the request, and the retry listener reuses this same
		// path.
		view!!.findViewById<DataStateLayout>(R.id.stateLayout).showLoadingLayout()
		this.getNotifications()
	}
	
	private fun getNotifications() {
		presenter.getNotifications(null, pageHelper.page)
	}
	
	override fun getMenuItem(): MutableList<MenuItem> {
		
		return mutableListOf(MenuItem("清空"))
	}
	
	override fun onMenuItemClick(position: Int, item: MenuItem) {
		// With an empty list a toast is shown and no confirmation dialog opens.
		if (adapter.itemCount == 0) {
			ToastHelper.show("列表为空无需清空")
			return
		}
		this.clearNotifications()
	}
	
	/**
	 * 清空所有通知
	 */
	private fun clearNotifications() {
		QAlertDialog.Builder(context!!)
			.setContent("确认清空所有通知?")
			.setPositiveButton { alertDialog ->
				alertDialog.dismiss()
				// The dialog closes before the request; the result comes back through
				// onClearNotifications.
				presenter.clearNotifications(null)
			}
			.show()
	}
	
	override fun onClearNotifications() {
		// The page is reset first so that the reload asks for the first page, not the next one.
		pageHelper.resetPage()
		getNotifications()
	}
	
	override fun onGetNotifications(notifications: List<CompoundNotification>) {
		// PageHelper merges the results into notificationList, and the adapter is redrawn only
		// after that merge.
		pageHelper.handleResultData(notifications, object : PageHelper.OnHandleCompletedCallback {
			override fun onHandleCompleted() {
				// 刷新UI
				adapter.notifyDataSetChanged()
			}
		})
	}
	
	override fun onBackPressed(): Boolean {
		return ActivityHelper.rebootIfItIsRoot(activity)
	}
	
	companion object {
		
		@JvmStatic
		fun newInstance(types: IntArray): CompoundNotificationFragment {
			val fragment = CompoundNotificationFragment()
			// The arguments come from createBundle, so init reads the types back under the same
			// key.
			fragment.arguments = createBundle(types)
			return fragment
		}
		
		/**
		 * @param types  通知类型 [CompoundNotification]
		 * @return Bundle
		 */
		@JvmStatic
		fun createBundle(types: IntArray): Bundle {
			val bundle = Bundle()
			bundle.putIntArray("io.miao.ydchat.ARGUMENT.TYPES", types)
			return bundle
		}
	}
}
