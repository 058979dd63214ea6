/*
 * Lists the complaint reasons supplied by ServerComplaintReason, one row each. Tapping a row opens
 * ComplaintUserActivity with that reason and the userId this screen received, then finishes this
 * screen, so going back from the complaint form skips the reason list.
 */
package io.miao.ydchat.ui.im.plugins.report

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.config.ServerComplaintReason

import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.BaseActivity
import org.torletor.core.base.NoScrollLinearLayoutManager

class ComplaintUserReasonActivity : BaseActivity() {

    private lateinit var userId: String

    override fun init() {
        setStatusBarStyle(0, false)

        // Asserted non-null, so this screen must be opened with a userId extra, as start does.
        this.userId = intent.getStringExtra("userId")!!
    }

    override fun initData() {

    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_complaint_user_reason
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvComplaintReason).layoutManager = NoScrollLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvComplaintReason).adapter =
                object : FastAdapter<String>(this, ServerComplaintReason.getComplaintUserReasons(),
                        R.layout.item_complaint_user_reason) {

                    override fun onHolderCreated(holder: ViewHolder) {
                        // The listener is attached once per holder and reads the position only
                        // when tapped, so a recycled holder still passes the reason it currently
                        // shows.
                        holder.itemView.onClick {
                            // adapterPosition is negative when the holder has no current position,
                            // for example during a layout change, and indexing dataList with it
                            // would throw.
                            if (holder.adapterPosition < 0) return@onClick
                            ComplaintUserActivity.start(this@ComplaintUserReasonActivity, dataList[holder.adapterPosition], userId)
                            this@ComplaintUserReasonActivity.finish()
                        }
                    }

                    override fun onBindHolderData(holder: ViewHolder, position: Int, data: String) {
                        holder.text(R.id.tvReason, data)
                    }
                }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, userId: String) {
            val intent = Intent(context, ComplaintUserReasonActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
