/*
 * Lets a logged-in user choose a gender in a two-column grid, confirm it in a dialog and save it
 * before going on to CompleteBasicInfoActivity. The adapter holds the selection. nextStep reads
 * it, maps it to a gender and opens ConfirmGenderDialog. The next screen opens only from the
 * presenter's setGender callback. Leaving through the title-bar back icon or the system back key
 * first asks for confirmation, then logs the user out and returns to the login screen.
 */
package io.miao.ydchat.ui.account.setup

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Genders
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.ui.account.adapters.GenderSelectionAdapter
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.SelectGenderPresenter
import io.miao.ydchat.ui.account.widgets.ConfirmGenderDialog
import io.miao.ydchat.ui.app.AppSettingActivity
import kotlinx.android.synthetic.main.activity_select_gender.*
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.base.utils.ActivityStackManager

class SelectGenderActivity : BaseMvpActivity<AccountContract.SelectGenderView, SelectGenderPresenter>(),
    AccountContract.SelectGenderView {

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, SelectGenderActivity::class.java))
    }

    /**
     * Built lazily on first use in initView, when the activity already exists to serve as its
     * context.
     */
    private val adapter by lazy { GenderSelectionAdapter(this) }

    override fun createPresenter(): SelectGenderPresenter {
        return SelectGenderPresenter()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // The span count of 2 is repeated here so the spacing matches the two columns set by the
        // layout manager above.
        recyclerView.addItemDecoration(GridSpacingDecoration(2, 24f.dip2px(), false))
        titleBar.findViewById<ImageView>(R.id.ivTitleBarLeft).setOnClickListener {
            alert(context,"温馨提示", "继续返回将退出登录，确定要退出登录吗？","确定"){
                // Other activities are closed, except AppSettingActivity, before the logout and
                // before the login screen is started; this screen finishes last.
                ActivityStackManager.closeAllActivitiesExceptClass(AppSettingActivity::class.java)
                UserManager.get().logout()
                TelecomLoginActivity.start(context)
                finish()
            }
        }
    }

    override fun initData() {
        nextStep.onClick {
            // Without a selection the click ends here with a toast, so getSelectionPosition is
            // never read.
            if (!adapter.hasSelected()) {
                toast("请选择性别")
                return@onClick
            }
            val selectionPosition = adapter.getSelectionPosition()
            // Only position 0 counts as male; position 1, or any other position, gives FEMALE.
            val gender = if (selectionPosition == 0) Genders.MALE else Genders.FEMALE
            ConfirmGenderDialog.Builder(this@SelectGenderActivity)
                .setMan(gender == Genders.MALE)
                .setCallback(Callback1 { dialog ->
                    dialog.dismiss()
                    // The dialog is dismissed before the request is sent. The user stays on this
                    // screen until setGender calls back.
                    presenter.setGender(gender, Callback {
                        CompleteBasicInfoActivity.start(this)
                        finish()
                    })
                })
                .show()
        }

    }

    /**
     * super.onBackPressed is not called, so the back key never simply closes this screen; it only
     * leaves once the user confirms logging out.
     */
    override fun onBackPressed() {
        alert(context,"温馨提示", "继续返回将退出登录，确定要退出登录吗？","确定"){
            ActivityStackManager.closeAllActivitiesExceptClass(AppSettingActivity::class.java)
            UserManager.get().logout()
            TelecomLoginActivity.start(context)
            finish()
        }
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_select_gender
    }
}
