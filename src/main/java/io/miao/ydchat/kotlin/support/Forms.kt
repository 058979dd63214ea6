package io.miao.ydchat.kotlin.support

import android.content.Context
import android.widget.ImageView

import io.miao.ydchat.tools.QiNiuStorageHelper

import org.torletor.core.base.mvp.BaseView

import java.io.File

// Other call forms of declarations in Functions.kt and Tools.kt (extension instead of top-level,
// or the other way round, or other parameter names). Each one only delegates. They are kept in
// this file because several have the same JVM signature as the form they delegate to.

// ---- dialogs ----

fun Context.timeAlert(
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    confirm: (() -> Unit)? = null
) {
    io.miao.ydchat.kotlin.support.timeAlert(this, title, content, confirmText, confirm)
}

fun Context.powerAlert(
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    confirm: (() -> Unit)? = null
) {
    io.miao.ydchat.kotlin.support.powerAlert(this, title, content, confirmText, confirm)
}

fun Context.commonAlertDialog(
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    negativeText: String? = null,
    confirm: (() -> Unit)? = null
) {
    io.miao.ydchat.kotlin.support.commonAlertDialog(this, title, content, confirmText, negativeText, confirm)
}

/**
 * `alert(title, message) { … }` inside a Context, or `context.alert(…)`.
 */
fun Context.alert(title: CharSequence? = null, message: CharSequence?, confirm: (() -> Unit)? = null) {
    io.miao.ydchat.kotlin.support.alert(this, title, message, confirm)
}

/**
 * `alert(context, message = "…") { … }`. The narrower types (String, non-null confirm) keep this
 * overload apart from `alert(context, title, content, confirm)` in Functions.kt.
 */
fun alert(context: Context, title: CharSequence? = null, message: String, confirm: () -> Unit) {
    val content: CharSequence = message
    val onConfirm: (() -> Unit)? = confirm
    io.miao.ydchat.kotlin.support.alert(context, title, content, onConfirm)
}

// ---- values ----

fun Float.dip2px(): Int = dip2px(this)

fun String?.elapsedTime(): String? = elapsedTime(this)

/**
 * True (and the tips are shown) when the text is empty.
 */
fun String?.isEmpty(tips: String): Boolean = isEmpty(this, tips)

/**
 * True when this user id is the logged-in user's.
 */
fun String?.isSelf(): Boolean = isSelf(this)

fun String?.toast() = toast(this)

// ---- images ----

fun ImageView.loadIntegralIcon() = loadIntegralIcon(this)

fun load(imageView: ImageView, any: Any?) = imageView.load(any)

fun loadAvatar(imageView: ImageView, key: String?) = imageView.loadAvatar(key)

fun loadOriginal(imageView: ImageView, key: String?) = imageView.loadOriginal(key)

fun loadVideoThumbnail(imageView: ImageView, key: String?) = imageView.loadVideoThumbnail(key)

// ---- events ----

fun registerEventBus(subscriber: Any) = subscriber.registerEventBus()

fun unregisterEventBus(subscriber: Any) = subscriber.unregisterEventBus()

fun postEvent(sender: Any, event: Any) = sender.postEvent(event)

// ---- files ----

fun upload(helper: QiNiuStorageHelper, files: List<File>, callback: (keys: List<String>) -> Unit) =
    helper.upload(files, callback)

/**
 * `selectPhotoWithCompression(maxChoice = 1) { … }`. Generic so that it does not clash with the
 * `count` form in Tools.kt; positional calls still pick that one.
 */
fun <V : BaseView> V.selectPhotoWithCompression(maxChoice: Int, callback: (files: List<File>) -> Unit) =
    selectPhotoWithCompression(count = maxChoice, callback = callback)

/**
 * `selectPhotoWithCompression(view, count) { … }`.
 */
@JvmName("selectPhotoWithCompressionFor")
fun selectPhotoWithCompression(view: BaseView, count: Int, callback: (files: List<File>) -> Unit) =
    view.selectPhotoWithCompression(count = count, callback = callback)
