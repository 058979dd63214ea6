package io.miao.ydchat.ui.user

import android.view.View

import io.miao.ydchat.bean.constants.user.Height
import io.miao.ydchat.bean.constants.user.Weight
import io.miao.ydchat.kotlin.support.commonAlertDialog
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.openEditActivity
import io.miao.ydchat.kotlin.support.showBirthdayPicker
import io.miao.ydchat.ui.user.components.EditUserProfilePresenter
import io.miao.ydchat.widgets.WheelDialog

@RequiresPresenter(EditUserProfilePresenter::class)
class EditUserProfileActivity : BaseActivity<EditUserProfilePresenter>() {

    private fun initView() {
        val avatarClick = { _: View ->
            if (loggedUser.isFemale()) {
                context.commonAlertDialog("温馨提示", "修改头像需通过审核方可展示",
                        "考虑一下", "确认修改") {
                    upPic()
                }
            } else {
                upPic()
            }

        }
        // The editor opens prefilled with the current nickname from loggedUser.
        val nicknameClick = { _: View ->
            this.openEditActivity("编辑昵称", loggedUser.nickname,
                    "请填写昵称") { s ->
                presenter.updateNickname(s) { forceUpdateInfo() }
            }
        }
        val birthdayClick = { _: View ->
            this.showBirthdayPicker { dialog, _, _, dateString ->
                dialog.dismiss()
                // The picker is dismissed before the update starts. The callback then calls
                // forceUpdateInfo so the shown profile picks up the new birthday.
                presenter.updateBirthday(dateString) {
                    forceUpdateInfo()
                }
            }
        }
        // The "cm" suffix is added only to the wheel labels.
        val heightClick = { _: View ->
            WheelDialog.Builder(this)
                    .setDataList(Height.heightList) { s -> s + "cm" }
                    .setCurrentItem(-1)
                    .setOnItemClickListener { dialog, _, s ->
                        dialog.dismiss()
                        presenter.updateHeight(s) { forceUpdateInfo() }
                    }
                    .show()
        }
        val weightClick = { _: View ->
            WheelDialog.Builder(this)
                    .setDataList(Weight.weightList) { s -> s + "kg" }
                    .setCurrentItem(-1)
                    .setOnItemClickListener { dialog, _, s ->
                        dialog.dismiss()
                        presenter.updateWeight(s) { forceUpdateInfo() }
                    }
                    .show()
        }
        // The job options come from getUserConfig, so the wheel opens only after that callback
        // runs rather than on the click itself.
        val jobClick = { _: View ->
            presenter.getUserConfig { userConfig ->
                WheelDialog.Builder(this)
                        .setDataList(userConfig.job) { s -> s }
                        .setCurrentItem(-1)
                        .setOnItemClickListener { dialog, _, s ->
                            dialog.dismiss()
                            presenter.updateJob(s) { forceUpdateInfo() }
                        }
                        .show()
            }
        }
        val signatureClick = { _: View ->
            this.openEditActivity("编辑个人介绍", loggedUser.signature,
                    "请填写个人介绍") { s ->
                presenter.updateSignature(s) { forceUpdateInfo() }
            }
        }
        // Stature options are also fetched through getUserConfig on each click before the wheel is
        // built.
        val statureClick = { _: View ->
            presenter.getUserConfig { userConfig ->
                WheelDialog.Builder(this)
                        .setDataList(userConfig.stature) { s -> s }
                        .setCurrentItem(-1)
                        .setOnItemClickListener { dialog, _, s ->
                            dialog.dismiss()
                            presenter.updateStature(s) { forceUpdateInfo() }
                        }
                        .show()
            }
        }

    }
}
