/*
 * Collects a new account's avatar, nickname, birthday, city and, for female users, a job, then
 * saves them through the presenter. init reads the refusal reason and the photo requirement from
 * the launching intent. initData prefills fields from the current user and shows or hides the job
 * field by gender. initView wires pickers that store choices in the activity's fields, and the
 * next-step handler validates those fields in a fixed order. A female user who set an avatar must
 * pass Aliyun face verification, and its certify id is passed on to the save and to the next
 * screen.
 */
package io.miao.ydchat.ui.account.setup

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder

import io.miao.ydchat.R
import io.miao.ydchat.bean.user.LoggedInUser
import io.miao.ydchat.kotlin.support.alert
import io.miao.ydchat.kotlin.support.forbidEnterKey
import io.miao.ydchat.kotlin.support.isEmpty
import io.miao.ydchat.kotlin.support.loadAvatar
import io.miao.ydchat.kotlin.support.onClick
import io.miao.ydchat.kotlin.support.selectPhotoWithCompression
import io.miao.ydchat.kotlin.support.showBirthdayPicker
import io.miao.ydchat.kotlin.support.toast
import io.miao.ydchat.kotlin.support.trimmedTextValue
import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.tools.DateFormatter
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.components.LocationActivity
import io.miao.ydchat.ui.account.TelecomLoginActivity
import io.miao.ydchat.ui.account.components.AccountContract
import io.miao.ydchat.ui.account.components.CompleteBasicInfoPresenter
import io.miao.ydchat.ui.account.utils.RegisterUtils
import io.miao.ydchat.ui.app.AppSettingActivity
import io.miao.ydchat.widgets.WheelDialog

import java.util.Calendar

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_complete_basic_info.*

import org.torletor.core.base.mvp.BaseMvpActivity
import org.torletor.core.base.utils.ActivityStackManager
import org.torletor.core.tools.LogHelper
import org.torletor.core.tools.ToastHelper
import org.torletor.core.tools.interfaces.ContentConverter

class CompleteBasicInfoActivity : BaseMvpActivity<AccountContract.CompleteBasicInfoView,
        CompleteBasicInfoPresenter>(), AccountContract.CompleteBasicInfoView {

    /**
     * Read once in init; it decides whether an avatar is mandatory and what back does, and it is
     * forwarded to UploadToAlbumActivity.
     */
    private var isNeedPic by Delegates.notNull<Boolean>()//是否需要照片

    /**
     * Set by the upload callback; the next-step handler sets it to an empty string if it was never
     * set, and from then on empty means "no photo" both in the verification branch and in
     * uploadBasicInfo.
     */
    private lateinit var avatarKey: String //头像key
    private lateinit var birthday: String//生日
    /**
     * Filled in initData from ZIMFacade and sent with the avatar key when requesting a face-verify
     * token; null until then.
     */
    private var metaInfos: String? = null //设备指纹信息
    /**
     * Assigned only by the location picker callback, which sets placeText's text at the same time;
     * the next-step handler reads it only after checking that placeText is non-empty.
     */
    private lateinit var area: ServerArea //区域
    private lateinit var refuseReason: String
    /**
     * Lazy, so the helper is created for this activity only when the first avatar upload needs it.
     */
    private val storageHelper by lazy {
        QiNiuStorageHelper.with(this)
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_complete_basic_info
    }

    override fun init() {
        super.init()
        setStatusBarStyle(0,false)
        // The extra keys must match the ones written in start.
        refuseReason = intent.getStringExtra("io.miao.ydchat.ARGUMENT.REASON")
        isNeedPic = intent.getBooleanExtra("io.miao.ydchat.ARGUMENT.NEED", false)
    }

    override fun createPresenter(): CompleteBasicInfoPresenter {
        return CompleteBasicInfoPresenter()
    }

    override fun initView() {
        //照片
        avatar.onClick {
            //压缩过的图片
            selectPhotoWithCompression(maxChoice = 1) { files ->
                upload(storageHelper, files) { keys ->
                    avatarKey = keys[0]
                    // Only the first key is used because selection is limited to one image.
                    avatar.loadAvatar(avatarKey)
                }
            }
        }
        //昵称
        etNickname.forbidEnterKey()
        //生日
        birthdayText.onClick {
            showBirthdayPicker { dialog: Dialog, calendar: Calendar, formatter: DateFormatter, dateString: String ->
                dialog.dismiss()
                //保存生日
                birthday = dateString
                //显示生日
                birthdayText.text = birthday
            }
        }
        //城市地区
        placeText.onClick {
            LocationActivity.select(context, object : Callback1<ServerArea> {
                override fun callback(area: ServerArea) {
                    this@CompleteBasicInfoActivity.area = area
                    placeText.text = area.cityName  //显示区域城市地区
                }
            })
        }
        //职业
        jobText.onClick {
            // User config is fetched on every tap, and its job list is shown in a wheel; the
            // converter returns each string unchanged because the items are already display text.
            presenter.getUserConfig {
                WheelDialog.Builder<String>(this)
                        .setDataList(it.job, object : ContentConverter<String, String> {
                            override fun convert(bean: String?): String? {
                                return bean
                            }
                        })
                        .setCurrentItem(-1)
                        .setOnItemClickListener(object : WheelDialog.OnItemClickListener<String> {
                            override fun onItemClick(dialog: Dialog, position: Int, value: String) {
                                dialog.dismiss()
                                jobText.text = value
                            }
                        })
                        .show()
            }
        }

        // Checks run in the order avatar, nickname, birthday, region, job; the first failure stops
        // the handler, and the job is checked only while its field is visible, which initData
        // allows only for female users.
        nextStep.onClick {
            //检测图片是否上传
            if (!::avatarKey.isInitialized) {
                // Normalising an unset key to an empty string lets the later comparisons with ""
                // run without an UninitializedPropertyAccessException.
                avatarKey = ""
            }
            if (isNeedPic && avatarKey == "") {
                toast("请上传头像")
                return@onClick
            }
            //检测昵称
            val nickname = etNickname.trimmedTextValue()
            if (nickname.isEmpty("请输入昵称")) {
                return@onClick
            }
            //检测生日
            if (!::birthday.isInitialized) {
                toast("请选择你的生日")
                return@onClick
            }
            //检测区域
            if (placeText.text.isNullOrEmpty()) {
                toast("请选择你的地区")
                return@onClick
            }
            //检测职业
            if (jobText.visibility == View.VISIBLE && jobText.text.isNullOrEmpty()) {
                toast("请选择你的职业")
                return@onClick
            }

            // Male users skip both the job and verification, and an empty job is sent for them.
            presenter.getUserInfo { me ->
                if (me.isFemale!!) {
                    // Female users without an avatar save without a certify id and then finish
                    // registration.
                    if (avatarKey == "") {// 女士不填写照片时候
                        uploadBasicInfo(nickname, me, cityId = area.id, cityName = area.cityName, job = jobText.text.toString())
                        return@getUserInfo
                    }
                    //阿里云认证
                    presenter.getAliyunFaceVerifyToken(avatarKey, metaInfos) { certifyId ->
                        val zimFacade = ZIMFacadeBuilder.create(this)
                        zimFacade.verify(certifyId, true) { zimResponse ->
                            if (null != zimResponse && 1000 == zimResponse.code) {
                                LogHelper.e("登录测试ID$certifyId---")
                                // 成功执行
                                // 基本信息保存后页面流转到上传相册页面
                                uploadBasicInfo(nickname, me, certifyId = certifyId, cityId = area.id, cityName = area.cityName, job = jobText.text.toString())
                            } else {
                                // 失败执行
                                ToastHelper.show("认证失败${zimResponse?.reason ?: ""}")
                            }
                            true
                        }
                    }
                } else {
                    // 男士走正常流程
                    uploadBasicInfo(nickname, me, cityId = area.id, cityName = area.cityName, job = "")

                }
            }

        }
    }

    /**
     * Saves through the presenter, then routes from its callback: a female user with an avatar
     * goes to UploadToAlbumActivity with isNeedPic and certifyId, and everyone else finishes
     * registration; in both cases this activity closes. Longitude and latitude keep their empty
     * defaults because no caller here passes them.
     */
    private fun uploadBasicInfo(nickname: String, user: LoggedInUser, certifyId: String? = "", cityId: String, cityName: String, longitude: String? = "", latitude: String? = "", job: String) {
        // 上传基本信息
        presenter.setBasicInfo(avatarKey, nickname, birthday, cityId, cityName, longitude, latitude, job) {
            if (user.isFemale!!) { //如果女士且不填写照片
                if (avatarKey == "") {
                    RegisterUtils.registerFinished(this)
                } else {
                    UploadToAlbumActivity.start(this, isNeedPic, certifyId)
                }
            } else {
                RegisterUtils.registerFinished(this)
            }
            finish()
        }
    }

    override fun initData() {
        // A non-empty reason shows the banner; start defaults the reason to an empty string, so
        // the banner stays hidden.
        if (refuseReason.isNotEmpty()) {
            tv_reason.text = "失败原因：$refuseReason"
            tv_reason.visibility = View.VISIBLE
        }
        // Installed before meta infos are read, so metaInfos is ready for the later token request.
        ZIMFacade.install(this)
        metaInfos = ZIMFacade.getMetaInfos(this)
        presenter.getUserInfo { me ->
            if (me.birthday != null) {//生日
                birthdayText.text = me.birthday
                // Prefilling birthday here also satisfies the next-step birthday check without
                // opening the picker.
                birthday = me.birthday
            }
            if (me.nickname != null) {//昵称
                etNickname.text = Editable.Factory.getInstance().newEditable(me.nickname)
            }
            if (me.job != null) {//职业
                jobText.text = me.job
            }
            // Gender sets job visibility, which in turn decides whether nextStep validates the
            // job.
            if (me.isFemale!!) {
                jobText.visibility = View.VISIBLE
                tv_show_info.text = "我们将保证您的隐私安全，请放心认证"
            } else {
                tv_show_info.text = "我们将保证您的隐私安全，请放心使用"
                jobText.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, reason: String? = "", isNeed: Boolean = false) {
            // Both extras are always written, so init always finds the reason key and the photo
            // flag.
            val intent = Intent(context, CompleteBasicInfoActivity::class.java)
                    .putExtra("io.miao.ydchat.ARGUMENT.REASON", reason)
                    .putExtra("io.miao.ydchat.ARGUMENT.NEED", isNeed)
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // When a photo isn't required, back asks for confirmation and then logs out: it closes
        // every activity except AppSettingActivity, opens TelecomLoginActivity and finishes; when
        // a photo is required, back behaves normally.
        if (!isNeedPic) {
            alert(context, "温馨提示", "继续返回将退出登录，确定要退出登录吗？", "确定") {
                ActivityStackManager.closeAllActivitiesExceptClass(AppSettingActivity::class.java)
                UserManager.get().logout()
                TelecomLoginActivity.start(context)
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }
}
