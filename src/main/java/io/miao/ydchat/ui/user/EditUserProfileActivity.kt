/*
 * Lets the logged-in user edit their profile. Each row opens an editor: a text editor, a birthday
 * picker, a wheel dialog or a click-action object. The chosen value goes to the presenter, and the
 * presenter's completion callback re-fetches the user and redraws every row from loggedUser, so
 * the screen never shows a dialog's selection directly. hasChanged records that a refresh
 * happened. When the screen finishes, it posts a UserInfoUpdatedEvent tagged with its own sign,
 * and its own subscriber skips events carrying that sign. EventBus registration in init is paired
 * with unregistration in onDestroy.
 */
package io.miao.ydchat.ui.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.aliyunface.api.ZIMFacade
import com.google.android.flexbox.FlexboxLayoutManager

import io.miao.ydchat.R
import io.miao.ydchat.bean.constants.user.Height
import io.miao.ydchat.bean.constants.user.Weight
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.commonAlertDialog
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.openEditActivity
import io.miao.ydchat.kotlin.support.showBirthdayPicker
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.postEvent
import io.miao.ydchat.kotlin.support.registerEventBus
import io.miao.ydchat.kotlin.support.unregisterEventBus
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.kotlin.support.selectPhotoWithCompression
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.ui.user.adapters.EditUserAlbumAdapter
import io.miao.ydchat.ui.user.adapters.ProfileInterestAdapter
import io.miao.ydchat.ui.user.components.EditUserProfilePresenter
import io.miao.ydchat.ui.user.components.UserContract
import io.miao.ydchat.widgets.WheelDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.widgets.RoundCornerImageView
import org.torletor.core.widgets.SuperTextView

class EditUserProfileActivity : BaseMvpActivity<UserContract.EditUserProfileView, EditUserProfilePresenter>(), UserContract.EditUserProfileView {
    /**
     * Set to true only inside forceUpdateInfo's callback and never reset, then read in onPause to
     * decide whether to broadcast the update.
     */
    private var hasChanged = false
    /**
     * Filled in initData, only after ZIMFacade.install has run for this activity.
     */
    private var metaInfos: String? = null

    /**
     * Created on first access and bound to this activity; internal, so other classes in the module
     * can reach it.
     */
    internal val storageHelper by lazy { QiNiuStorageHelper.with(this) }

    override fun init() {
        super.init()
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the screen.
        registerEventBus(this)
        setStatusBarStyle(0, false)
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_edit_user_profile
    }

    override fun createPresenter(): EditUserProfilePresenter {
        return EditUserProfilePresenter()
    }

    override fun initView() {
        // The avatar row's state depends on a callback result: when hide is true the row is
        // disabled and its label is gone, otherwise both are restored.
        PutAppHelp.IsHideContent(object : Callback1<Boolean> {
            override fun callback(hide: Boolean) {
                if (hide) {
                    findViewById<LinearLayout>(R.id.ly_mod_pic).isEnabled = false
                    findViewById<TextView>(R.id.tv_mod_avatar).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ly_mod_pic).isEnabled = true
                    findViewById<TextView>(R.id.tv_mod_avatar).visibility = View.VISIBLE
                }
            }
        })
        findViewById<LinearLayout>(R.id.ly_mod_pic).onClick { upPic() }
        findViewById<LinearLayout>(R.id.setNickname).onClick {
            // The edit result goes to the presenter, and the callback re-fetches the user, so the
            // row text changes only after the update completes.
            this.openEditActivity("编辑昵称", loggedUser.nickname, "请填写昵称") { s ->
                presenter.updateNickname(s, Callback { forceUpdateInfo() })
            }
        }
        findViewById<LinearLayout>(R.id.setBirthday).onClick {
            this.showBirthdayPicker { dialog, _, _, dateString ->
                dialog.dismiss()
                presenter.updateBirthday(dateString, Callback { forceUpdateInfo() })
            }
        }
        findViewById<LinearLayout>(R.id.setHeight).onClick {
            // The label lambda adds a unit for display only, so an entry of 170 is shown as 170cm;
            // setCurrentItem gets -1.
            WheelDialog.Builder(this)
                    .setDataList(Height.heightList) { s -> s + "cm" }
                    .setCurrentItem(-1)
                    .setOnItemClickListener { dialog, _, s ->
                        dialog.dismiss()
                        presenter.updateHeight(s, Callback { forceUpdateInfo() })
                    }
                    .show()
        }
        findViewById<LinearLayout>(R.id.setWeight).onClick {
            WheelDialog.Builder(this)
                    .setDataList(Weight.weightList) { s -> s + "kg" }
                    .setCurrentItem(-1)
                    .setOnItemClickListener { dialog, _, s ->
                        dialog.dismiss()
                        presenter.updateWeight(s, Callback { forceUpdateInfo() })
                    }
                    .show()
        }
        findViewById<LinearLayout>(R.id.setIndustry).onClick {
            // The job options are fetched from the presenter's user config on every click, and the
            // wheel dialog opens only when that config arrives.
            presenter.getUserConfig(Callback1 { userConfig ->
                WheelDialog.Builder(this)
                        .setDataList(userConfig.job) { s -> s }
                        .setCurrentItem(-1)
                        .setOnItemClickListener { dialog, _, s ->
                            dialog.dismiss()
                            presenter.updateJob(s, Callback { forceUpdateInfo() })
                        }
                        .show()
            })
        }
        findViewById<SuperTextView>(R.id.signature).onClick {
            this.openEditActivity("编辑个人介绍", loggedUser.signature, "请填写个人介绍") { s ->
                presenter.updateSignature(s, Callback { forceUpdateInfo() })
            }
        }
        findViewById<LinearLayout>(R.id.setFigure).onClick {
            // Works like the job row, but uses the stature list from the same config.
            presenter.getUserConfig(Callback1 { userConfig ->
                WheelDialog.Builder(this)
                        .setDataList(userConfig.stature) { s -> s }
                        .setCurrentItem(-1)
                        .setOnItemClickListener { dialog, _, s ->
                            dialog.dismiss()
                            presenter.updateStature(s, Callback { forceUpdateInfo() })
                        }
                        .show()
            })
        }
        // The remaining rows hand their clicks to action objects built with this activity, which
        // reach back through its internal members.
        findViewById<LinearLayout>(R.id.setAffection).onClick(listener = EmotionClickAction(this))
        findViewById<LinearLayout>(R.id.setChildStatus).onClick(listener = ChildClickAction(this))
        findViewById<LinearLayout>(R.id.setEducation).onClick(listener = EducationClickAction(this))
        findViewById<LinearLayout>(R.id.setIncome).onClick(listener = IncomeClickAction(this))
        findViewById<LinearLayout>(R.id.setSmoking).onClick(listener = SmokingClickAction(this))
        findViewById<LinearLayout>(R.id.setDrinkingWine).onClick(listener = DrinkingClickAction(this))
        findViewById<LinearLayout>(R.id.setCity).onClick(listener = CityClickAction(this))
        // FlexboxLayoutManager lets the interest tags wrap across lines; the adapter is created
        // lazily on first use.
        findViewById<RecyclerView>(R.id.rvInterest).layoutManager = FlexboxLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvInterest).adapter = interestAdapter

        findViewById<ImageView>(R.id.addToAlbum).onClick { AlbumManagementActivity.start(this@EditUserProfileActivity) }
        findViewById<RecyclerView>(R.id.rvAlbum).layoutManager = GridLayoutManager(context, 3)
        // Three columns with 7dp spacing converted to pixels, matching the span count of the
        // GridLayoutManager above.
        findViewById<RecyclerView>(R.id.rvAlbum).addItemDecoration(GridSpacingDecoration(3, 7f.dip2px(), false))
        findViewById<RecyclerView>(R.id.rvAlbum).adapter = albumAdapter
    }

    override fun initData() {
        // install must run before getMetaInfos; updateDisplay then draws the initial state from
        // the cached loggedUser.
        ZIMFacade.install(this)
        this.metaInfos = ZIMFacade.getMetaInfos(this)

        updateDisplay()
    }

    /**
     * The factory object is invoked as a function to produce the adapter.
     */
    private val interestAdapter: ProfileInterestAdapter by lazy { InterestAdapterFactory(this)() }

    /**
     * Also runs when another screen posts an update, which sets hasChanged too, so this screen
     * broadcasts again when it finishes.
     */
    internal fun forceUpdateInfo() {
        presenter.getMyInfo(Callback1 {
            this.hasChanged = true
            updateDisplay()
        })
    }

    internal fun upPic() {
        // Female users must confirm a dialog first, and the single-photo picker opens only from
        // its confirm button; other users go straight to the picker.
        if (loggedUser.isFemale()) {
            commonAlertDialog(this, "温馨提示", "修改头像需通过审核方可展示", "考虑一下", "确认修改") {
                selectPhotoWithCompression(1, AvatarUploadHandler(this))
            }
        } else {
            selectPhotoWithCompression(1, AvatarUploadHandler(this))
        }
    }

    private fun updateDisplay() {
        // A non-empty studentPic takes priority: the avatar shows it and the status label shows
        // the pending-review text; otherwise the label is cleared and the normal avatar is loaded.
        if (loggedUser.studentPic.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_status).text = ""
            findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(loggedUser.avatar)
        } else {
            findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(loggedUser.studentPic)
            findViewById<TextView>(R.id.tv_status).text = "审核中"
        }
        // Null fields fall back to a placeholder, while the signature uses its own prompt text.
        findViewById<TextView>(R.id.nickname).text = loggedUser.nickname ?: "未填写"
        findViewById<TextView>(R.id.birthday).text = loggedUser.birthday ?: "未填写"
        // Height and weight treat 0 as unset: a height of 0 shows the placeholder and 172 shows
        // 172cm.
        findViewById<TextView>(R.id.height).text = if (loggedUser.height == 0) "未填写" else "${loggedUser.height}cm"
        findViewById<TextView>(R.id.weight).text = if (loggedUser.weight == 0) "未填写" else "${loggedUser.weight}kg"
        findViewById<TextView>(R.id.job).text = loggedUser.job ?: "未填写"
        findViewById<SuperTextView>(R.id.signature).text = loggedUser.signature ?: "输入您的个人简介"
        findViewById<TextView>(R.id.figure).text = loggedUser.stature ?: "未填写"
        findViewById<TextView>(R.id.affection).text = loggedUser.emotion ?: "未填写"
        findViewById<TextView>(R.id.child).text = loggedUser.child ?: "未填写"
        findViewById<TextView>(R.id.education).text = loggedUser.education ?: "未填写"
        findViewById<TextView>(R.id.income).text = loggedUser.income ?: "未填写"
        findViewById<TextView>(R.id.smoking).text = loggedUser.smoking ?: "未填写"
        findViewById<TextView>(R.id.drinking).text = loggedUser.drink ?: "未填写"
        findViewById<TextView>(R.id.tv_city).text = loggedUser.cityName ?: "未填写"

        // Both lists are replaced on every redraw, so they follow the latest fetched user.
        interestAdapter.setData(loggedUser.getTags())
        albumAdapter.setData(loggedUser.photos)
    }

    private val albumAdapter by lazy { EditUserAlbumAdapter() }

    override fun onPause() {
        super.onPause()

        // isFinishing keeps the event from being posted when the screen only pauses behind the
        // editor, a picker or the album screen, so it is posted only when the screen is leaving
        // for good.
        if (isFinishing && hasChanged) {
            postEvent(UserInfoUpdatedEvent(sign))
        }
    }

    /**
     * MAIN thread mode lets forceUpdateInfo touch views safely whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdatedEvent) {
        // Events posted by this screen itself are ignored
        if (sign == event.sign) return
        // Updates posted by other screens trigger a fresh fetch and redraw.
        forceUpdateInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here ends event delivery; without it the bus would keep this destroyed
        // activity as a subscriber.
        unregisterEventBus(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // A plain intent with no extras, because the screen reads all of its data from
            // loggedUser.
            context.startActivity(Intent(context, EditUserProfileActivity::class.java))
        }
    }
}
