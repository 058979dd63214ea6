/*
 * Shows system messages as a paged list in an MVP activity. The presenter is asked for one page,
 * and PageHelper ties the message list to the state and refresh layouts. The RecyclerView adapter
 * draws rows from that same list. initView must run before initData, because initData reads
 * pageHelper.page.
 */
package io.miao.ydchat.ui.home.home3

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.tools.recylcerview.LinearSpacingDecoration
import io.miao.ydchat.ui.home.home3.beans.SystemMsg
import io.miao.ydchat.ui.home.home3.components.Home3Contract
import io.miao.ydchat.ui.home.home3.components.SystemMessagePresenter
import io.miao.ydchat.widgets.PageHelper

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_system_message.*

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.mvp.BaseMvpActivity

//系统消息
class SystemMessageActivity : BaseMvpActivity<Home3Contract.SystemMessageView, SystemMessagePresenter>(),
        Home3Contract.SystemMessageView {

    companion object {
        /**
         * Lets Java callers write SystemMessageActivity.start(context).
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SystemMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * This one list instance is handed to both PageHelper and the adapter.
     */
    private val messages: MutableList<SystemMsg> by lazy {
        mutableListOf<SystemMsg>()
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pageHelper: PageHelper<SystemMsg>

    override fun createPresenter(): SystemMessagePresenter = SystemMessagePresenter()

    override fun initView() {

        pageHelper = PageHelper.inject<SystemMsg>(this).apply {
            setDataList(messages)
            setupDataStateLayout(stateLayout)
            setupRefreshLayout(refreshLayout)
            setOnRefreshListener { }
            setOnLoadMoreListener {}
            // The condition reads pageHelper when it is called, and by then the apply block has
            // assigned the field. It returns true only on page 1, so it returns false on page 2 or
            // later.
            setShowErrorLayoutCondition(
                    object : PageHelper.ShowErrorLayoutCondition {
                        override fun needShowError(): Boolean {
                            return pageHelper.page == 1
                        }
                    })
        }

        recyclerview.adapter = object : FastAdapter<SystemMsg>(context, messages, R.layout.item_system_message) {
            override fun onHolderCreated(holder: ViewHolder) {
            }

            // Every row loads the same bundled avatar resource, whatever its message data.
            override fun onBindHolderData(holder: ViewHolder, position: Int, data: SystemMsg) {
                //Glide加载头像
                Glide.with(this@SystemMessageActivity.context).load(R.mipmap.ic_system_msg_avatar).into(
                        holder.findViewById<ImageView>(R.id.ivSystemAvatar))
            }
        }

        recyclerview.layoutManager = LinearLayoutManager(context)

        // Puts a 16dp gap, converted to pixels, between rows of the vertical list.
        recyclerview.addItemDecoration(LinearSpacingDecoration(LinearLayout.VERTICAL,
                dip2px(16f), dip2px(16f), false))


        tvClear.onClick {
        }
    }

    override fun initData() {
        // Requests whichever page number pageHelper currently holds.
        presenter.getSystemMessages(pageHelper.page)
    }

    override fun setContentLayoutRes() = R.layout.activity_system_message
}
