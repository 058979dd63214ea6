/*
 * Settings screen for a one-to-one chat, opened through start with the peer's targetId. initView
 * reads the current notification status and wires up a do-not-disturb switch, a blacklist switch
 * and a delete-friend button, all keyed by targetId. initData asks the presenter for the user and
 * the blacklist state, which set the delete button's visibility and the blacklist switch. Both
 * switch listeners act only on changes flagged fromUser, so values set from callbacks don't start
 * new requests. Deleting the friend ends in onFriendDeleted, which closes the screen.
 */
package io.miao.ydchat.ui.im

import android.content.Context
import android.content.Intent
import android.view.View
import io.miao.ydchat.R
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.im.components.IMContract
import io.miao.ydchat.ui.im.components.PrivateConversationSettingPresenter
import io.miao.ydchat.widgets.SwitchView
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationNotificationStatus
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.widgets.SuperTextView

/**
 * 单聊设置
 */
class PrivateConversationSettingActivity : BaseMvpActivity<IMContract.PrivateConversationSettingView, PrivateConversationSettingPresenter>(), IMContract.PrivateConversationSettingView {

    private lateinit var targetId: String

    public override fun setContentLayoutRes(): Int {
        return R.layout.activity_private_conversation_setting
    }

    override fun init() {
        super.init()
        // targetId must be present in the Intent extras. start always puts it, and a missing extra
        // throws here.
        targetId = intent.getStringExtra("targetId")!!
    }

    public override fun initView() {
        val conversationManager = ConversationManager.get()
        conversationManager.getTestConversationNotificationStatus(targetId, object : Callback1<ConversationNotificationStatus> {
            override fun callback(status: ConversationNotificationStatus) {
                // Only DO_NOT_DISTURB turns the switch on; any other status shows it off.
                val checked = status == ConversationNotificationStatus.DO_NOT_DISTURB
                val switchView = findViewById<SwitchView>(R.id.swIgnoreNotify)
                switchView.setChecked(checked)
            }
        })
        val switchView = findViewById<SwitchView>(R.id.swIgnoreNotify)
        switchView.setOnCheckedChangeListener(object : SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView, isChecked: Boolean, fromUser: Boolean) {
                // Changes not flagged fromUser are ignored so they don't send another request.
                if (!fromUser) {
                    return
                }
                ConversationManager.get().setTestConversationNotificationStatus(targetId, isChecked,
                        object : Callback1<Boolean> {
                            override fun callback(checked: Boolean) {
                                // The switch is set to the value the callback reports, so it ends
                                // up matching the stored status rather than just the user's tap.
                                view.setChecked(checked)
                            }

                        })
            }

        })
        findViewById<SwitchView>(R.id.swBlackList).setOnCheckedChangeListener(object : SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView, isChecked: Boolean, fromUser: Boolean) {
                if (fromUser) presenter.addBlacklist(targetId, isChecked, object : Callback1<Boolean> {
                    override fun callback(ok: Boolean) {
                        // On failure, the switch flips back to the state it had before the tap.
                        if (!ok) view.setChecked(!isChecked)
                    }
                })
            }
        })
        findViewById<SuperTextView>(R.id.tvDeleteFriend).setOnClickListener { presenter.deleteFriend(targetId) }
    }

    public override fun createPresenter(): PrivateConversationSettingPresenter {
        return PrivateConversationSettingPresenter()
    }

    public override fun initData() {
        val presenter = presenter
        presenter.getUserInfo(targetId, object : Callback1<ProfileUser> {
            override fun callback(user: ProfileUser) {
                val deleteFriend = findViewById<SuperTextView>(R.id.tvDeleteFriend)
                // The delete button is visible only when the user is a friend; otherwise it is
                // removed from the layout.
                deleteFriend.visibility = if (user.isFriend()) View.VISIBLE else View.GONE
            }

        })
        presenter.isInBlackList(targetId, object : Callback1<Boolean> {
            override fun callback(inBlackList: Boolean) {
                val swBlackList = findViewById<SwitchView>(R.id.swBlackList)
                swBlackList.setChecked(inBlackList)
            }

        })
    }

    override fun onFriendDeleted() {
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String, targetId: String, conversation: Conversation?) {
            val intent = Intent(context, PrivateConversationSettingActivity::class.java)
            // title and conversation are sent along with targetId, and conversation may be null.
            intent.putExtra("conversation", conversation)
            intent.putExtra("title", title)
            intent.putExtra("targetId", targetId)
            context.startActivity(intent)
        }
    }
}
