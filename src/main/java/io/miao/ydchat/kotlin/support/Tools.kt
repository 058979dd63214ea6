/*
 * Extension functions that turn callback-interface APIs for photo picking, cropping, the property
 * edit screen, a date dialog, image loading and file upload into Kotlin lambda calls. The photo
 * helpers need the view's context to be an Activity. Each wrapper forwards its arguments and
 * passes the results straight to the lambda.
 */
package io.miao.ydchat.kotlin.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import io.miao.ydchat.tools.DateFormatter
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.QiNiuStorageHelper
import io.miao.ydchat.tools.media.PicChooser
import io.miao.ydchat.ui.user.EditUserPropertyActivity
import io.miao.ydchat.widgets.dialog.ChooseDateDialog
import org.torletor.core.base.mvp.BaseView
import java.io.File
import java.util.Calendar

fun BaseView.selectPhotoWithCompression(count: Int, callback: (files: List<File>) -> Unit) {
    // A non-Activity context returns here silently, so the callback is never called.
    if (context !is Activity)
        return

    PicChooser.selectWithCompress(context as Activity, count, object : PicChooser.SimpleCompressCallback(this) {
        override fun result(files: MutableList<File>) {
            // The base class handling runs first, and then the lambda receives the same list.
            super.result(files)
            callback(files)
        }
    })
}

fun BaseView.selectPhotoWithCrop(callback: (file: File) -> Unit) {
    if (context !is Activity)
        return

    PicChooser.selectWithCrop(context as Activity, object : PicChooser.CropResultCallback {
        override fun onCropResult(file: File?) {
            // A null crop result throws here instead of reaching the callback.
            callback(file!!)
        }
    })
}

fun Activity.openEditActivity(
        title: String? = null,
        content: String? = null,
        hint: String? = null,
        inputType: EditUserPropertyActivity.InputType = EditUserPropertyActivity.InputType.Text,
        maxLength: Int = 100,
        callback: (content: String) -> Unit
) {
    EditUserPropertyActivity.start(this, title, content, hint, inputType, maxLength, callback)
}

fun Activity.showBirthdayPicker(callback: (dialog: Dialog, calendar: Calendar, dateFormatter: DateFormatter, date: String) -> Unit) {
    val builder = ChooseDateDialog.Builder(this)
            .setMode(ChooseDateDialog.MODE_DATE)

    val calendarFrom = Calendar.getInstance()
    // The lower bound is 1 January 1900. MONTH is zero-based, so 0 means January, and the
    // time-of-day fields keep the current time.
    calendarFrom.set(Calendar.YEAR, 1900)
    calendarFrom.set(Calendar.MONTH, 0)
    calendarFrom.set(Calendar.DATE, 1)

    // The upper bound is the moment of the call, so dates after now fall outside the range.
    builder.setRange(calendarFrom, Calendar.getInstance())
            .setCallback(object : ChooseDateDialog.Builder.Callback {
                override fun callback(dialog: Dialog, calendar: Calendar, dateFormatter: DateFormatter) {
                    // For example, a calendar set to 3 May 1990 gives "1990-05-03".
                    val date = dateFormatter.format("yyyy-MM-dd", calendar)
                    callback(dialog, calendar, dateFormatter, date)
                }
            })
            .show()
}

fun ImageView.load(any: Any?) {
    QImageLoader.load(this, any)
}

fun ImageView.loadAvatar(key: String?) {
    QImageLoader.loadAvatar(this, key)
}

fun ImageView.loadOriginal(key: String?) {
    QImageLoader.loadOriginal(this, key)
}

fun ImageView.loadThumbnail(key: String?) {
    QImageLoader.loadThumbnail(this, key)
}

fun ImageView.loadVideoThumbnail(key: String?) {
    // The key is first turned into a video thumbnail reference, then loaded like any other source.
    QImageLoader.load(this, QImageLoader.getVideoThumbnail(key))
}

fun ImageView.loadStandard(key: String?) {
    QImageLoader.loadStandard(this, key)
}

fun QiNiuStorageHelper.upload(files: List<File>, callback: (keys: List<String>) -> Unit) {
    uploadFile(files, object: QiNiuStorageHelper.SimpleUploadCallback() {
        override fun onSuccess(keys: MutableList<String>?) {
            // A success reported with a null key list throws here.
            callback(keys!!)
        }
    })
}
