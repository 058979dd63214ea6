/*
 * Shows a bottom sheet of report reasons for one moment, whose id arrives as the "momentId" intent
 * extra. When it opens, a mask fades in while the sheet slides up. Picking a reason asks the
 * presenter to report the moment. Back presses, mask taps, the trailing cancel row and a finished
 * report all hide the sheet rather than finishing directly. The activity finishes only when the
 * sheet callback sees STATE_HIDDEN.
 */
package io.miao.ydchat.ui.home.home2

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.manager.config.ServerComplaintReason
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.recylcerview.LinearSpacingDecoration
import io.miao.ydchat.ui.home.home2.component.Home2Contract
import io.miao.ydchat.ui.home.home2.component.ReportFeedPresenter
import kotlinx.android.synthetic.main.activity_report_feed.*
import org.torletor.core.adapter.FastAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.NoScrollLinearLayoutManager
import org.torletor.core.base.mvp.BaseMvpActivity
import kotlin.math.abs

class ReportFeedActivity : BaseMvpActivity<Home2Contract.ReportFeedView, ReportFeedPresenter>(),
    Home2Contract.ReportFeedView {

    /**
     * Set in init before initView runs, and read by the reason click handler.
     */
    lateinit var momentId: String

    override fun initData() {

    }

    override fun createPresenter(): ReportFeedPresenter {
        return ReportFeedPresenter()
    }

    override fun init() {
        super.init()
        // The !! throws NullPointerException when the extra is absent, so callers should open this
        // screen through start.
        momentId = intent.getStringExtra("momentId")!!
    }


    override fun setContentLayoutRes(): Int {
        return R.layout.activity_report_feed
    }

    override fun setupStatusBarStyle() {
        setStatusBarStyle(Color.TRANSPARENT, false)
    }

    /**
     * Assigned in initView and used by onBackPressed to drive the hide.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<View>

    override fun initView() {
        // Fade in the mask and slide the sheet up once it has been laid out
        behavior.post {
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    mask.alpha = value
                    // Translation falls from the full height to zero, so for a 600 px sheet with
                    // value 0.5 it is 300 px.
                    behavior.translationY = (1 - value) * behavior.height
                }
            }.start()
        }

        sheetBehavior = BottomSheetBehavior.from(behavior)
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The mask alpha is 1 minus the absolute slide offset, so an offset of -0.4 gives
                // an alpha of 0.6.
                mask.alpha = 1 - abs(0f - slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // This is the only place the screen finishes, so every close path ends here
                    // once the hide animation settles.
                    finish()
                }
            }
        })
        mask.setOnClickListener {
            onBackPressed()
        }
        val context = this
        rvReason.layoutManager = NoScrollLinearLayoutManager(context)
        rvReason.addItemDecoration(LinearSpacingDecoration(1, dip2px(18f), dip2px(14f), true))
        val list = mutableListOf<String>()
        list.addAll(ServerComplaintReason.getComplaintMomentReasons())
        // The cancel label is appended after the server reasons, and the click handler treats the
        // final position as cancel.
        list.add("取消")
        rvReason.adapter = object : FastAdapter<String>(context, list, R.layout.item_report_feed) {
            override fun onHolderCreated(holder: ViewHolder) {
                holder.itemView.onClick {
                    // A negative position means the holder is detached or pending, so the click is
                    // ignored.
                    if (holder.adapterPosition < 0) return@onClick
                    // The last entry is the cancel option
                    if (holder.adapterPosition == itemCount - 1) {
                        onBackPressed()
                    } else {
                        // Sends the selected reason text and closes the sheet only once the
                        // presenter invokes the callback.
                        presenter.reportMoment(momentId, dataList[holder.adapterPosition], null, object : Callback {
                            override fun callback() {
                                onBackPressed()
                            }
                        })
                    }
                }
            }

            override fun onBindHolderData(holder: ViewHolder, position: Int, data: String) {
                holder.text(R.id.title, data)
            }
        }
    }

    /**
     * Hides the sheet instead of calling super, so the slide-out plays and onStateChanged finishes
     * the activity.
     */
    override fun onBackPressed() {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    companion object {
        @JvmStatic
        fun start(context: Context, momentId: String) {
            val intent = Intent(context, ReportFeedActivity::class.java)
            intent.putExtra("momentId", momentId)
            context.startActivity(intent)
        }
    }
}
