package io.miao.ydchat.widgets.utils.bean

/**
 * What the app-update prompt shows: where to download the new apk, the dialog title and the
 * release notes. apkUrl and updateContent come from the server and may be missing.
 */
data class UploadParamBean(
    val apkUrl: String?,
    val updateTitle: String,
    val updateContent: String?
)
