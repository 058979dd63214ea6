/*
 * Shows the details of one red envelope, chosen by a bonusId that start puts into the launching
 * Intent and init reads back. The code needs init to run before initData, and initView before
 * initData. initView installs the records adapter. initData asks RedEnvelopeExecutor for the
 * details, and its callback fills the sender header, picking the adventure layout or the normal
 * layout. It then hands the whole result to the adapter.
 */
package io.miao.ydchat.ui.im.plugins.envelope

import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import io.miao.ydchat.R
import io.miao.ydchat.kotlin.support.loadIntegralIcon
import io.miao.ydchat.kotlin.support.visible
import io.miao.ydchat.manager.im.extensions.envelope.RedEnvelopeExecutor
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.im.adapters.RedEnvelopeRecordsAdapter
import io.miao.ydchat.ui.im.bean.EnvelopeBundle
import io.miao.ydchat.ui.im.bean.EnvelopeDetails
import io.miao.ydchat.ui.im.components.IMContract

import kotlinx.android.synthetic.main.activity_red_envelope_details.*

import org.torletor.core.base.mvp.BaseMvpActivity

class RedEnvelopeDetailsActivity : BaseMvpActivity<IMContract.RedEnvelopeDetailsView, IMContract.RedEnvelopeDetailsPresenter>(), IMContract.RedEnvelopeDetailsView {

    /**
     * 领取id
     */
    private lateinit var bonusId: String

    private lateinit var adapter: RedEnvelopeRecordsAdapter

    override fun init() {
        super.init()
        // The !! throws if the activity is launched without a "bonusId" extra, so launching
        // through start, which always sets it, is expected.
        bonusId = intent.getStringExtra("bonusId")!!
    }

    override fun createPresenter(): IMContract.RedEnvelopeDetailsPresenter = IMContract.RedEnvelopeDetailsPresenter()

    override fun setupStatusBarStyle() = setStatusBarStyle(Color.TRANSPARENT, false)

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // also stores the adapter in the lateinit field so initData's callback can reach it; using
        // that field before initView runs would throw.
        recyclerView.adapter = RedEnvelopeRecordsAdapter().also { adapter = it }
    }

    override fun initData() {
        RedEnvelopeExecutor.get().getEnvelopeDetails(this, bonusId, object : Callback1<EnvelopeDetails> {

            override fun callback(data: EnvelopeDetails) {
                val bonusDetail = data.bonusDetail
                // A missing bonusDetail ends here through onResourceNotFound, leaving the header
                // and record list unfilled.
                if (bonusDetail == null) {
                    onResourceNotFound()
                    return
                }

                // 展示发送者的个人信息
                QImageLoader.loadAvatar(ivAvatar, bonusDetail.senderAvatar)
                // Adventure envelopes show the adventure block with the integral icon, quoted
                // title and bonus amount, while every other type shows only the normal block with
                // the plain title.
                if (bonusDetail.bonusType == EnvelopeBundle.BONUS_TYPE_ADVENTURE) {
                    // 冒险红包
                    llAdventureBonus.visible()
                    ivIntegral.loadIntegralIcon()
                    tvNickname.text = bonusDetail.senderNickname + "发起的大冒险"
                    tvAdventureTitle.text = "“${bonusDetail.title}”"
                    tvBonus.text = bonusDetail.bonus.toString()
                } else {
                    llNormalBonus.visible()
                    tvTitle.text = bonusDetail.title
                }
                // The adapter receives the full EnvelopeDetails, not just bonusDetail.
                adapter.setData(data)
            }

        })
    }

    override fun setContentLayoutRes(): Int = R.layout.activity_red_envelope_details

    companion object {
        @JvmStatic
        fun start(context: Context, bonusId: String) {
            val intent = Intent(context, RedEnvelopeDetailsActivity::class.java)
            // This key must match the one init reads.
            intent.putExtra("bonusId", bonusId)
            context.startActivity(intent)
        }
    }

}
