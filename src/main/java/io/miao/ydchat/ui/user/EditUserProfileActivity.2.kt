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
import io.miao.ydchat.events.UserInfoUpdatedEvent
import io.miao.ydchat.kotlin.support.dip2px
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
     * Set when any field was saved or refreshed; onPause only broadcasts UserInfoUpdatedEvent if
     * this is true.
     */
    private var hasChanged = false
    /**
     * Filled by initData and handed to compareFace when a verified user changes the avatar; it
     * stays null until initData has run.
     */
    private var metaInfos: String? = null

    internal val storageHelper by lazy { QiNiuStorageHelper.with(this) }

    override fun init() {
        super.init()
        // Paired with unregisterEventBus in onDestroy.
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
        // While content is hidden the avatar row is disabled, so the click listener set below it
        // does not fire.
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
            UserInputDialog().withTitle("修改昵称")
                .withCheckCallback {
                    if (null == it) return@withCheckCallback "昵称内容未填写"
                    return@withCheckCallback ForbiddenWordsDetector.findDirtyWord(it) ?: (if (null == ForbiddenWordsDetector.findNonSpeaker(it)) null else "未填写正确的昵称")
                }
                .doOnConfirm { presenter.updateNickname(it, Callback { forceUpdateInfo() }) }
                .show(supportFragmentManager, "UserInputDialog")
        }
        findViewById<LinearLayout>(R.id.setBirthday).onClick {
            // The birthday can only be set while it is still empty; once stored, the row shows
            // showNonSpeaker instead of a picker.
            if (StringUtil.isEmpty(loggedUser.birthday)) {
                checkNonSpeaker(
                    onDeniedAccess = {
                        WheelDatePicker(this@EditUserProfileActivity)
                            .withTitle("修改生日")
                            .doOnSelected { presenter.updateBirthday(it, Callback { forceUpdateInfo() }) }
                            .show(supportFragmentManager, "WheelDatePicker")
                    }
                )
            } else {
                showNonSpeaker()
            }
        }
        findViewById<LinearLayout>(R.id.setHeight).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("修改身高")
                .withItems(UserConst.HEIGHTS)
                .withValuesConverter(HeightValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateHeight(item.toInt(), Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }
        findViewById<LinearLayout>(R.id.setWeight).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("修改体重")
                .withItems(UserConst.WEIGHT)
                .withValuesConverter(WeightValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateWeight(item.toInt(), Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }
        findViewById<LinearLayout>(R.id.setIndustry).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("修改行业")
                .withItems(UserConst.INDUSTRIES)
                .withValuesConverter(IndustryValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateIndustry(item, Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }

        // Unlike the nickname check, this one has no null guard on the input.
        findViewById<SuperTextView>(R.id.signature).onClick {
            UserInputDialog().withTitle("个人签名")
                .withInitialText(loggedUser.signature ?: "")
                .withCheckCallback {
                    return@withCheckCallback ForbiddenWordsDetector.findDirtyWord(it) ?: (if (null == ForbiddenWordsDetector.findNonSpeaker(it)) null else "未填写正确的个人签名")
                }
                .doOnConfirm { presenter.updateSign(it, Callback { forceUpdateInfo() }) }
                .show(supportFragmentManager, "UserInputDialog")
        }
        findViewById<LinearLayout>(R.id.setFigure).onClick {
            // Options are fetched before the dialog is built, so on failure DefaultFailureCallback
            // runs and no dialog opens. The same applies to the other getContentTags rows.
            presenter.getContentTags(2, Callback1 {
                WheelDialog(this@EditUserProfileActivity)
                    .withTitle("修改体型")
                    .withItems(it)
                    .withValuesConverter(UserStatureConverter(it))
                    .doOnItemClick { dialog, _, item -> presenter.updateStature(StringUtil.nullToEmpty(item), Callback { forceUpdateInfo() });dialog.dismiss() }
                    .doOnDismiss { onDismiss() }
                    .show(supportFragmentManager, "WheelDialog")
            }, DefaultFailureCallback)
        }
        findViewById<LinearLayout>(R.id.setAffection).onClick {
            presenter.getContentTags(3, Callback1 {
                WheelDialog(this@EditUserProfileActivity)
                    .withTitle("修改恋爱情况")
                    .withItems(it)
                    .withValuesConverter(EmotionStringConverter)
                    .doOnItemClick { dialog, _, item -> dialog.dismiss();presenter.updateEmotion(item, Callback { forceUpdateInfo() }) }
                    .doOnDismiss { onDismiss() }
                    .show(supportFragmentManager, "WheelDialog")
            }, DefaultFailureCallback)
        }
        findViewById<LinearLayout>(R.id.setChildStatus).onClick {
            presenter.getContentTags(4, Callback1 {
                WheelDialog(this@EditUserProfileActivity)
                    .withTitle("修改子女情况")
                    .withItems(it)
                    .withValuesConverter(ChildStringConverter)
                    .doOnItemClick { dialog, _, item -> presenter.updateChild(StringUtil.nullToEmpty(item), Callback { forceUpdateInfo() });dialog.dismiss() }
                    .doOnDismiss { onDismiss() }
                    .show(supportFragmentManager, "WheelDialog")
            }, DefaultFailureCallback)
        }
        findViewById<LinearLayout>(R.id.setEducation).onClick {
            presenter.getContentTags(5, Callback1 {
                WheelDialog(this@EditUserProfileActivity)
                    .withTitle("修改教育程度")
                    .withItems(it)
                    .withValuesConverter(EducationValuesConverter(it))
                    .doOnItemClick { dialog, _, item -> presenter.updateEducation(item, Callback { forceUpdateInfo() });dialog.dismiss() }
                    .doOnDismiss { onDismiss() }
                    .show(supportFragmentManager, "WheelDialog")
            }, DefaultFailureCallback)
        }
        findViewById<LinearLayout>(R.id.setIncome).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("修改收入")
                .withItems(UserConst.INCOMES)
                .withValuesConverter(IncomeValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateIncome(item, Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }
        findViewById<LinearLayout>(R.id.setSmoking).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("吸烟状况")
                .withItems(UserConst.SMOKINGS)
                .withValuesConverter(SmokingValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateSmoking(item, Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }
        findViewById<LinearLayout>(R.id.setDrinkingWine).onClick {
            WheelDialog(this@EditUserProfileActivity)
                .withTitle("饮酒频率")
                .withItems(UserConst.DRINKINGS)
                .withValuesConverter(DrinkingValuesConverter)
                .doOnItemClick { dialog, _, item -> presenter.updateDrink(item, Callback { forceUpdateInfo() });dialog.dismiss() }
                .doOnDismiss { onDismiss() }
                .show(supportFragmentManager, "WheelDialog")
        }
        findViewById<LinearLayout>(R.id.setCity).onClick {
            AreaPicker(this@EditUserProfileActivity)
                .withTitle("修改所在城市")
                .doOnSave { _, _, cityId -> presenter.updateCity(cityId, Callback { forceUpdateInfo() });onDismiss() }
                .doOnBack { _, _, cityId -> presenter.updateCity(cityId, Callback { forceUpdateInfo() });onDismiss() }
                .show(supportFragmentManager, "AreaPicker")
        }
        findViewById<RecyclerView>(R.id.rvInterest).layoutManager = FlexboxLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvInterest).adapter = interestAdapter

        findViewById<ImageView>(R.id.addToAlbum).onClick { AlbumManagementActivity.start(this@EditUserProfileActivity) }
        // Three columns; the decoration is given the same span count so the 7dp spacing lines up
        // with the grid.
        findViewById<RecyclerView>(R.id.rvAlbum).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rvAlbum).addItemDecoration(GridSpacingDecoration(3, 7f.dip2px(), false))
        findViewById<RecyclerView>(R.id.rvAlbum).adapter = albumAdapter
    }

    override fun initData() {
        // install must run before getMetaInfos, and both run before any avatar upload can reach
        // compareFace.
        ZIMFacade.install(this)
        this.metaInfos = ZIMFacade.getMetaInfos(this)

        updateDisplay()
    }

    private val interestAdapter: ProfileInterestAdapter by lazy {
        ProfileInterestAdapter {
            val interests: ArrayList<OptionItem> = arrayListOf()
            // Throws if tags is null. The copy is a new list, so the dialog works on it instead of
            // on loggedUser.tags.
            interests.addAll(loggedUser.tags!!)

            TagsDialog.showMyTag(this, interests as List<OptionItem>) {
                // Tags are sent as one comma-joined string, e.g. ["a", "b"] becomes "a,b".
                presenter.setUserTags(it.joinToString(","), Callback {
                    forceUpdateInfo()
                })
            }
        }
    }

    /**
     * Reloads the user from the server and redraws. It also sets hasChanged, so a refresh started
     * by another screen's event makes this screen broadcast too when it finishes.
     */
    internal fun forceUpdateInfo() {
        presenter.getMyInfo(Callback1 {
            this.hasChanged = true
            updateDisplay()
        })
    }

    internal fun upPic() {
        // Only one photo is picked, so only it[0] is uploaded.
        selectPhotoWithCompression(maxCount = 1) {
            storageHelper.putFile(it[0].compressPath, { url, _ ->
                if (loggedUser.isVerified == 2) {
                    presenter.compareFace(url, metaInfos,
                            Callback {
                                toast("审核中")
                                findViewById<TextView>(R.id.tv_status).text = "审核中"
                                findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(url)
                                this.hasChanged = true
                            }
                    )
                } else {
                    //同步到上一个已经存在的页面
                    EventBus.getDefault().post(AvatarEvent(url))
                    presenter.updateUserInfo(
                            UserInfoRequest().apply {
                                avatar = url
                            },
                            Callback {
                                // With no mvpError, the fixed success message is shown instead.
                                toast((mvpError ?: ErrorBean("Success", "修改用户资料成功")).msg)
                                findViewById<TextView>(R.id.tv_status).text = "审核中"
                                findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(url)
                                this.hasChanged = true
                            }
                    )
                }
            }) {
                toast("涉嫌违规内容")
            }
        }
    }

    private fun updateDisplay() {
        // A non-empty studentPic takes the avatar's place and marks the status as pending;
        // otherwise the status is cleared.
        if (loggedUser.studentPic.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_status).text = ""
            findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(loggedUser.avatar)
        } else {
            findViewById<RoundCornerImageView>(R.id.avatar).loadAvatar(loggedUser.studentPic)
            findViewById<TextView>(R.id.tv_status).text = "审核中"
        }
        findViewById<TextView>(R.id.nickname).text = loggedUser.nickname ?: "未填写"
        findViewById<TextView>(R.id.birthday).text = loggedUser.birthday ?: "未填写"
        // Zero height or weight is treated as not filled in.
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

        // Tags and photos come from loggedUser as well, so a refresh redraws both lists.
        interestAdapter.setData(loggedUser.tags)
        albumAdapter.setData(loggedUser.photos)
    }

    private val albumAdapter by lazy { EditUserAlbumAdapter() }

    override fun onPause() {
        super.onPause()

        // Posting only when finishing keeps pauses for dialogs or the photo picker from
        // broadcasting. The event carries this screen's sign so its own handler can skip it.
        if (isFinishing && hasChanged) {
            postEvent(UserInfoUpdatedEvent(sign))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoUpdatedEvent) {
        // Events posted by this screen itself are ignored
        if (sign == event.sign) return
        // Another screen changed the user, so reload from the server rather than trusting the
        // cached loggedUser.
        forceUpdateInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EditUserProfileActivity::class.java))
        }
    }
}
