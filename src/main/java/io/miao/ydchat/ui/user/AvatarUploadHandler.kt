/*
 * Uploads picked avatar files via the activity's storage helper, saves the returned key through
 * the presenter, then refreshes the profile.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.kotlin.support.upload
import io.miao.ydchat.tools.interfaces.Callback
import java.io.File

internal class AvatarUploadHandler(private val activity: EditUserProfileActivity) : (List<File>) -> Unit {
    override fun invoke(files: List<File>) {
        activity.storageHelper.upload(files) { keys ->
            activity.presenter.updateAvatar(keys[0], object : Callback {
                override fun callback() {
                    activity.forceUpdateInfo()
                }
            })
        }
    }
}
