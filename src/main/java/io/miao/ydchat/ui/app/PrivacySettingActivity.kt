/*
 * Shows three privacy switches and a line stating how many diamonds a user earns when someone
 * unlocks their paid album. initData asks the presenter for the current settings, and
 * onGetPrivacyInfo caches the returned Privacy and sets the switches from it. Each switch change
 * updates the cached Privacy and sends all three flags back through the presenter as 0/1 integers.
 * Nothing is sent before the first settings arrive.
 */
package io.miao.ydchat.ui.app

import android.content.Context
import android.content.Intent
import android.widget.TextView

import io.miao.ydchat.R
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.ui.app.beans.Privacy
import io.miao.ydchat.ui.app.components.AppContract
import io.miao.ydchat.ui.app.components.PrivacySettingPresenter
import io.miao.ydchat.widgets.SwitchView

import org.torletor.core.base.mvp.BaseMvpActivity

class PrivacySettingActivity : BaseMvpActivity<AppContract.PrivacySettingView, PrivacySettingPresenter>(),
    AppContract.PrivacySettingView {


    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    /**
     * Cached copy of the last settings from the presenter. It stays null until onGetPrivacyInfo
     * receives a non-null value, and the listeners drop changes while it is null.
     */
    private var privacy: Privacy? = null

    override fun createPresenter(): PrivacySettingPresenter {
        return PrivacySettingPresenter()
    }

    override fun setContentLayoutRes(): Int {
        return R.layout.activity_privacy_setting
    }

    override fun init() {
        super.init()

        setStatusBarStyle(0, false)
    }

    override fun initView() {
        // The consume amount comes as text and is parsed before scaling; e.g. "10" with a
        // lockPhotosScale of 0.5 gives 5.0 diamonds.
        val consume = ServerConfig.getPhotosConsumeIntegral
        val diamonds=consume.toDoubleOrNull()?.times(ServerConfig.lockPhotosScale)
        findViewById<TextView>(R.id.tv_info).text="设置付费相册，用户每次解锁您的相册，您可获得${diamonds}钻石"
        findViewById<SwitchView>(R.id.swOnlineStatus).setOnCheckedChangeListener(object :
            SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView?, value: Boolean, isChecked: Boolean) {
                // A change is applied only when the switch reports its third callback argument as
                // true; otherwise the event is dropped.
                if (!isChecked) {
                    return
                }
                if (null != privacy) {
                    // The cache is updated before the request, so a later toggle of another switch
                    // resends this new value rather than the one first loaded.
                    privacy!!.hideOnline = check(value)
                    settingPrivacy(value, privacy!!.isHideFootprint, privacy!!.isLockPhoto)
                }
            }
        })

        findViewById<SwitchView>(R.id.swFootprint).setOnCheckedChangeListener(object :
            SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView?, value: Boolean, isChecked: Boolean) {
                if (!isChecked) {
                    return
                }

                if (null != privacy) {
                    privacy!!.hideFootprint = check(value)
                    settingPrivacy(privacy!!.isHideOnline, value, privacy!!.isLockPhoto)
                }
            }
        })

        findViewById<SwitchView>(R.id.swPhotorint).setOnCheckedChangeListener(object :
            SwitchView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchView?, value: Boolean, isChecked: Boolean) {
                if (!isChecked) {
                    return
                }

                if (null != privacy) {
                    privacy!!.lockPhotos = check(value)
                    // The new value takes the third position, which settingPrivacy forwards as the
                    // photo-lock flag.
                    settingPrivacy(privacy!!.isHideOnline, privacy!!.isHideFootprint, value)
                }
            }
        })

    }

    /**
     * Converts each flag with check and hands them to the presenter in the order online,
     * footprint, photo.
     */
    private fun settingPrivacy(isHideOnline: Boolean, isHideFootprint: Boolean, isHidePhoto: Boolean) {
        getPresenter().settingPrivacy(check(isHideOnline), check(isHideFootprint), check(isHidePhoto))
    }

    override fun initData() {
        getPresenter().getPrivacySetting()
    }

    /**
     * A null result is ignored, so the previous cache and switch states stay as they were.
     */
    override fun onGetPrivacyInfo(privacy: Privacy?) {
        if (null != privacy) {
            this.privacy = privacy
            findViewById<SwitchView>(R.id.swOnlineStatus).isChecked = privacy.isHideOnline
            findViewById<SwitchView>(R.id.swFootprint).isChecked = privacy.isHideFootprint
            findViewById<SwitchView>(R.id.swPhotorint).isChecked = privacy.isLockPhoto
        }
    }

    /**
     * Maps a switch state to the integer flag that the Privacy fields and presenter use: true
     * becomes 1 and false becomes 0.
     */
    private fun check(isChecked: Boolean): Int {
        return if (isChecked) 1 else 0
    }


}
