/*
 * Top-level helpers that route common calls through app singletons: the current user from
 * UserManager, prices and names from ServerConfig, the application context from QApplication, the
 * default EventBus, toasts and resource lookups. The dialog helpers fill a builder from the
 * QAlertDialog family or UnlockFeatureDialog with text made from the logged-in user's diamond
 * balance and the ServerConfig costs, then show it. The chosen button comes back through a
 * callback. Every dialog helper with a Boolean callback passes true from its diamond-spending
 * button and false from its free or membership button. Screen, color, string and dimension helpers
 * resolve against the application context, not a caller's context.
 */
package io.miao.ydchat.kotlin.support

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import extension.visibleOrGone

import io.miao.ydchat.QApplication
import io.miao.ydchat.R
import io.miao.ydchat.bean.user.BaseUser
import io.miao.ydchat.bean.user.LoggedInUser
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.FastClickDetector
import io.miao.ydchat.tools.PutAppHelp
import io.miao.ydchat.tools.QImageLoader
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home2.beans.GeoInfo
import io.miao.ydchat.ui.user.beans.ChatUnlock
import io.miao.ydchat.ui.user.tools.UserExecutor
import io.miao.ydchat.widgets.CommonAlertDialog
import io.miao.ydchat.widgets.EmptyChecker
import io.miao.ydchat.widgets.PowerAlertDialog
import io.miao.ydchat.widgets.QAlertDialog
import io.miao.ydchat.widgets.TimeQAlertDialog
import io.miao.ydchat.widgets.dialog.UnlockArtileFeatureDialog
import io.miao.ydchat.widgets.dialog.UnlockFeatureDialog

import org.greenrobot.eventbus.EventBus
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.base.utils.Block
import org.torletor.core.tools.DimensionHelper
import org.torletor.core.tools.RelativeDateFormat
import org.torletor.core.tools.ScreenHelper
import org.torletor.core.tools.TextHelper
import org.torletor.core.tools.ToastHelper
import org.torletor.core.tools.VibrateUtils
import org.torletor.core.tools.ViewHelper

fun getGlobalIntegralName(): String {
    return ServerConfig.integralName
}

/**
 * Reads UserManager on every call, so balance text and VIP checks built from it reflect the state
 * at the moment each dialog or check runs.
 */
fun getLoggedUser(): LoggedInUser {
    return UserManager.get().user
}

/**
 * 替代[DimensionHelper.dip2px]
 */
fun dip2px(dp: Float): Int {
    return DimensionHelper.dip2px(dp)
}

fun getAppContext(): Context {
    return QApplication.getAppContext()
}

/**
 * 替代[ScreenHelper.getScreenWidth]
 */
fun getScreenWidth(): Int {
    return ScreenHelper.getScreenWidth(getAppContext())
}

/**
 * 替代[ScreenHelper.getScreenHeight]
 */
fun getScreenHeight(): Int {
    return ScreenHelper.getScreenHeight(getAppContext())
}

/**
 * 替代[ScreenHelper.getStatusBarHeight]
 */
fun getStatusBarHeight(): Int {
    return ScreenHelper.getStatusBarHeight()
}

/**
 * 替代[RelativeDateFormat.from]
 */
fun elapsedTime(time: String?): String? {
    // A null, empty or whitespace-only time returns null without reaching RelativeDateFormat. For
    // example, "  " gives null, while a real timestamp string is formatted relative to now.
    return if (TextHelper.isEmptyAfterTrim(time)) null else
        RelativeDateFormat.from(time)
}


/**
 * Same delegation as the two-argument isEmpty overload below: both hand the tips text to
 * EmptyChecker along with the value.
 */
fun checkEmpty(text: String?, tips: String): Boolean {
    return EmptyChecker.isEmpty(text, tips)
}

fun isEmpty(text: String?): Boolean {
    // Unlike elapsedTime, this uses TextHelper.isEmpty rather than the trimming check, so
    // whitespace-only text may be treated differently here.
    return TextHelper.isEmpty(text)
}

fun isEmpty(text: String?, tips: String): Boolean {
    return EmptyChecker.isEmpty(text, tips)
}

fun isSelf(userId: String?): Boolean {
    return UserManager.get().isSelf(userId)
}

fun isSelf(user: BaseUser?): Boolean {
    // A null user passes a null id, and the result then depends on how UserManager.isSelf handles
    // null.
    return UserManager.get().isSelf(
        user?.userId
    )
}

/**
 * 替代[ContextCompat.getColor]
 */
fun getColor(colorRes: Int): Int {
    return ContextCompat.getColor(getAppContext(), colorRes)
}

/**
 * 替代[Context.getString]
 */
fun getString(strRes: Int): String {
    return getAppContext().getString(strRes)
}

fun inflateView(context: Context, layoutRes: Int): View {
    // Inflating with a null root returns the view unattached. Layout params from the layout's root
    // element are not applied until the caller adds the view to a parent.
    return LayoutInflater.from(context).inflate(layoutRes, null)
}

fun setVipDecoration(container: ViewGroup, isVip: Boolean, isFemale: Boolean) {
    // Only a VIP who is not female gets the decoration background. Every other case clears the
    // background and also zeroes all padding, including any padding set in XML.
    if (isVip && !isFemale) {
        container.setBackgroundResource(R.mipmap.ic_vip_avatar_decoration_male)
    } else {
        container.setBackgroundResource(0)
        container.setPadding(0, 0, 0, 0)
    }
}

fun setVipMark(textView: TextView, isVip: Boolean, isFemale: Boolean) {
    if (isVip && !isFemale) {
        ViewHelper.setDrawableRight(textView, R.mipmap.ic_vip_mark)
        // The 4dp gap between text and mark is converted to pixels per screen density. Passing
        // null in the else branch removes any previously set mark.
        textView.compoundDrawablePadding = dip2px(4f)
    } else {
        ViewHelper.setDrawableRight(textView, null)
    }
}

fun setHomeVipMark(imageView: ImageView, isVip: Boolean, isFemale: Boolean) {
    // Visibility depends only on isVip, so here a female VIP also sees the mark, unlike with
    // setVipMark and the decoration helpers.
    if (isVip) imageView.visibility = View.VISIBLE else imageView.visibility =
        View.GONE
}


fun setVipDecorationLarge(container: ViewGroup, isVip: Boolean, isFemale: Boolean) {
    // Same rule as setVipDecoration, but with the large decoration resource. The else branch
    // zeroes padding the same way.
    if (isVip && !isFemale) {
        container.setBackgroundResource(R.mipmap.ic_vip_avatar_decoration_large_male)
    } else {
        container.setBackgroundResource(0)
        container.setPadding(0, 0, 0, 0)
    }
}

fun getIdentifier(name: String, type: String): Int {
    // Resolves a resource by name in this app's own package. Android returns 0 when no resource of
    // that name and type exists, so callers should check for 0 before using the id.
    return getAppContext().resources.getIdentifier(
        name, type,
        getAppContext().packageName
    )
}

fun doWithVip(context: Context, block: ()->Unit) {
    // Wraps the Kotlin lambda in a Block for UserManager. Whether and when the block runs is
    // decided by UserManager.doWithVip, not here.
    UserManager.get().doWithVip(context, Block(block))
}



fun getMetadataString(key: String): String? {
    // Reads the manifest meta-data bundle of this app. getString yields null when the key is
    // absent or its value is not a string.
    return getAppContext().packageManager
        .getApplicationInfo(getAppContext().packageName, PackageManager.GET_META_DATA)
        .metaData.getString(key)
}

fun Any.postEvent(event: Any) {
    // The receiver is not used. The event always goes to the default EventBus, so any registered
    // subscriber for that event type receives it.
    EventBus.getDefault().post(event)
}

fun Any.registerEventBus() {
    // Each call must be paired with unregisterEventBus on the same object. Until then the default
    // bus keeps a reference to it and keeps delivering events.
    EventBus.getDefault().register(this)
}

fun Any.unregisterEventBus() {
    EventBus.getDefault().unregister(this)
}

fun toast(resId: Int) {
    ToastHelper.show(resId)
}

fun toast(text: String?) {
    ToastHelper.show(text)
}

fun ViewHolder.textWithVisible(id: Int, charSequence: CharSequence?) {
    findViewById<TextView>(id).run {
        setText(charSequence)
        // Visibility follows nullness only: null hides the view, but an empty string still leaves
        // it visible with no text.
        visibleOrGone(charSequence != null)
    }
}

fun ViewHolder.imageView(id: Int): ImageView {
    return findViewById(id)
}

fun ViewHolder.textView(id: Int): TextView {
    return findViewById(id)
}

fun vibrate(millis: Int) {
    VibrateUtils.vibrate(millis)
}

fun getAppChannelName(): String? {
    // The channel name comes from a manifest meta-data key, so it is null when the build defines
    // no such entry.
    return getMetadataString("UMENG_CHANNEL")
}

fun getDimension(dimen: Int): Int {
    // getDimensionPixelSize converts the dimension to whole pixels for the current density,
    // rounding it rather than truncating.
    return getAppContext().resources.getDimensionPixelSize(dimen)
}

fun alert(context: Context, title: CharSequence? = null, content: CharSequence?, confirm: (()->Unit)? = null) {
    // Single-button, non-cancelable alert. Tapping the button dismisses the dialog first and then
    // runs confirm if one was given.
    QAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton {
            it.dismiss()
            confirm?.invoke()
        }
        .show()
}

fun alert(
    context: Context,
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    confirm: (()->Unit)? = null
) {
    // Same as the overload above, except confirmText labels the positive button. A null label is
    // passed straight to the builder.
    QAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton(confirmText) {
            it.dismiss()
            confirm?.invoke()
        }
        .show()
}

fun timeAlert(
    context: Context,
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    confirm: (()->Unit)? = null
) {
    // The positive button runs confirm. The negative button never runs confirm: it dismisses the
    // dialog and opens the VIP card purchase page through PageGuider.
    TimeQAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton(confirmText) {
            it.dismiss()
            confirm?.invoke()
        }
        .setNegativeButton {
            it.dismiss()
            PageGuider.buyVipCard(context)
        }
        .show()
}

fun commonAlertDialog(
    context: Context,
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    negativeText: String? = null,
    confirm: (()->Unit)? = null
) {
    // Here confirm is wired to the negative button. The positive button, labelled by confirmText,
    // only dismisses the dialog.
    CommonAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton(confirmText) {
            it.dismiss()
        }
        .setNegativeButton(negativeText) {
            it.dismiss()
            confirm?.invoke()
        }
        .show()
}

fun powerAlert(
    context: Context,
    title: CharSequence? = null,
    content: CharSequence?,
    confirmText: String? = null,
    confirm: (()->Unit)? = null
) {
    // Both buttons dismiss and then run the same confirm, so the callback cannot tell which button
    // was tapped.
    PowerAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton(confirmText) {
            it.dismiss()
           confirm?.invoke()
        }
        .setNegativeButton {
            it.dismiss()
            confirm?.invoke()
        }
        .show()
}

fun alert(
    context: Context,
    title: CharSequence? = null,
    content: CharSequence?,
    confirm: (()->Unit)? = null,
    cancel: (()->Unit)? = null
) {
    // Two-button variant: the positive button runs confirm and the negative button runs cancel,
    // each after dismissing. Back and outside taps cannot close it.
    QAlertDialog.Builder(context)
        .setTitle(title)
        .setContent(content)
        .setCancelable(false)
        .setPositiveButton {
            it.dismiss()
            confirm?.invoke()
        }
        .setNegativeButton {
            it.dismiss()
            cancel?.invoke()
        }
        .show()
}

/**
 * 替代[QImageLoader.loadOriginal]
 */
fun loadIntegralIcon(imageView: ImageView) {
    // The icon address comes from ServerConfig.integralIcon at call time and is loaded at original
    // size.
    QImageLoader.loadOriginal(imageView, ServerConfig.integralIcon)
}

fun tryExecuting(block: ()->Unit) {
    // Catches Exception only, so Errors still propagate. A caught exception is printed and
    // swallowed, and the caller gets no signal that block failed.
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 替代[FastClickDetector.detect]
 */
fun fastClickDetect(millis: Int = -1, callback: ()->Unit) {
    // The default millis of -1 is passed through unchanged, so its meaning is defined by
    // FastClickDetector. The lambda is wrapped in a Callback for that API.
    FastClickDetector.detect(millis, Callback { callback() })
}

fun unlockWeChat(context: Context, userId: String, isFree: Boolean, callback: ()->Unit) {
    // The wrapper takes userId before isFree (passed on as isConsumeIntegral), but UserExecutor
    // takes them in the opposite order. Keep the swap when editing either signature.
    UserExecutor.get().unlockWeChat(context, isFree, userId) { callback() }
}

fun unlockChat(context: Context, userId: String, isFree: Boolean, callback: ()->Unit) {
    // As in unlockWeChat, isFree moves ahead of userId for UserExecutor.
    UserExecutor.get().unlockChat(context, isFree, userId) { callback() }
}

fun unlockArticle(context: Context, content: String, keys: String, contentType: Int, geoInfo: GeoInfo?, isConsumeIntegral: Boolean, callback: ()->Unit) {
    // Only isConsumeIntegral moves, to sit just after context. The remaining arguments keep their
    // order.
    UserExecutor.get().unlockArticle(context, isConsumeIntegral, content, keys, contentType, geoInfo) { callback() }
}

fun isVip(): Boolean {
    // Evaluated fresh on each call from the current logged-in user. isNotVip is simply its
    // negation.
    return getLoggedUser().isVip
}

fun isNotVip(): Boolean {
    return !isVip()
}

/**
 * @param callback true 消耗钻石 false VIP
 */
fun showUnlockPrivateChatDialog(context: Context, callback: ((Boolean)->Unit)?) {
    // No avatar is passed to this builder. The cost shown comes from
    // ServerConfig.getChatConsumeIntegral and the balance from the current user. For example, a
    // cost of 20 and a balance of 100 produce buttons and text with those two numbers.
    val builder = UnlockFeatureDialog.Builder(context)
    builder.setPrimaryText("向对方表达诚意")
    // The secondary text is explicitly set to empty.
    builder.setSecondaryText("")
    builder.setPositiveBtnText("发起私聊（消耗" + ServerConfig.getChatConsumeIntegral + "个钻石）")
    builder.setDescriptionText("当前账户余额" + getLoggedUser().integral + " 钻石")
    builder.setPositiveCallback {
        it.dismiss()
       callback?.invoke(true)
    }
    builder.setNegativeBtnText("使用VIP特权免费解锁")
    builder.setNegativeCallback {
        it.dismiss()
        callback?.invoke(false)
    }
    builder.show()
}

fun showUnlockWeChatDialog(context: Context, isUse: Boolean, avatarImg: String, unlock: ChatUnlock, callback: ((Boolean)->Unit)?) {
    val builder = UnlockFeatureDialog.Builder(context, avatar = avatarImg)
    builder.setTitleOne("为了保证女生不被骚扰 需解锁才能查看微信")
    builder.setPrimaryText("向对方表达诚意")
    builder.setDescriptionText("当前账户余额：" + getLoggedUser().integral + "钻石")
    builder.setTvUnlockInfo("每月最高可解锁310次")
    // isUse picks a single positive button. When true it offers the free unlock and reports false.
    // When false it shows that today's free unlocks are used up and reports true for the diamond
    // unlock at ServerConfig.getWechatConsumeIntegral.
    if (isUse) {
        builder.setPositiveBtnText("免费解锁微信")
        builder.setPositiveCallback {
            it.dismiss()
            callback!!.invoke(false)
        }
    } else {
        builder.setSecondaryText("今日免费解锁次数已用完")
        builder.setPositiveBtnText("解锁微信（消耗" + ServerConfig.getWechatConsumeIntegral + "个钻石）")
        builder.setPositiveCallback {
            it.dismiss()
            callback!!.invoke(true)
        }
    }
    builder.show()
}

fun showCommonUnlockWeChatDialog(context: Context, avatarImg: String, callback: ((Boolean)->Unit)?) {
    // The positive button is the membership route and reports false. The negative button spends
    // diamonds and reports true.
    val builder = UnlockFeatureDialog.Builder(context, avatar = avatarImg)
    builder.setDescriptionText("当前账户余额:  " + getLoggedUser().integral + "个钻石")
    builder.setPrimaryText("向对方表达诚意")
    builder.setSecondaryText("")
    builder.setPositiveBtnText("成为会员免费解锁微信")
    builder.setTitleOne("为了保证女生不被骚扰 需解锁才能查看微信")
    builder.setTitleTwo("解锁微信同时解锁私聊哟~")
    builder.setTvUnlockInfo("每月最高可解锁310次")
    builder.setPositiveCallback {
        it.dismiss()
        callback!!.invoke(false)
    }
    builder.setNegativeBtnText("解锁微信（消耗" + ServerConfig.getWechatConsumeIntegral + "个钻石）")
    builder.setNegativeCallback {
        it.dismiss()
        callback?.invoke(true)
    }
    builder.show()
}

fun showVipLimitDialog(user: ProfileUser, unlock: ChatUnlock, context: Context, callback: ()->Unit) {
    val builder = UnlockFeatureDialog.Builder(
        context,
        avatar = user.avatar
    )
    builder.setPrimaryText("这位魅力" + user.getSexStr() + "生设置了隐私保护\n请先私聊沟通后在添加联系方式")
    builder.setPositiveBtnText("免费解锁私聊")
    // Texts depend on the viewer's gender. For a female viewer with defaultCount 3 and
    // chatTodayUnlockCount 1, the description ends with "1/3". For a male viewer the remaining
    // count is the plain difference, here 2, and it is not clamped, so 4 used of 3 shows -1.
    if (getLoggedUser().isFemale) {
        builder.setTitleOne("为了保证男生不被骚扰 需解锁才能发起私聊")
        builder.setTitleTwo("每日可免费私聊" + unlock.defaultCount + "次")
        builder.setTvUnlockInfo("无限私聊")
        builder.setDescriptionText(
            "当前账户余额" + getLoggedUser().integral + "钻石,今日特权已使用" + unlock.chatTodayUnlockCount + "/" + unlock.defaultCount
        )
    } else {
        builder.setTitleOne("为了保证女生不被骚扰 需解锁才能发起私聊")
        // The second title is set only inside this callback, so it depends on PutAppHelp invoking
        // it. true clears the title; false sets the line saying a chat unlock also unlocks WeChat.
        PutAppHelp.IsHideContent(object : Callback1<Boolean> {
            override fun callback(data: Boolean) {
                if (data) {
                    builder.setTitleTwo("")
                } else {
                    builder.setTitleTwo("解锁私聊同时解锁微信哟~")
                }
            }
        })
        builder.setTvUnlockInfo(
            "使用一次私聊机会可解锁更多秘密\n(今天还有" + (unlock.defaultCount - unlock.chatTodayUnlockCount) + "次免费机会)"
        )
        builder.setDescriptionText("当前账户余额" + getLoggedUser().integral + "钻石")
    }
    // The single positive button dismisses the dialog and then runs callback. There is no paid
    // option in this dialog.
    builder.setPositiveCallback {
        it.dismiss()
        callback()
    }
    builder.show()
}

fun showUserVipLimitDialog(unlock: ChatUnlock, context: Context, img: String, callback: ()->Unit) {
    // Same layout and gender rules as showVipLimitDialog, but the avatar comes from img and no
    // primary text is set.
    val builder =
        UnlockFeatureDialog.Builder(context, avatar = img)
    builder.setPositiveBtnText("免费解锁私聊")
    if (getLoggedUser().isFemale) {
        builder.setTitleOne("为了保证男生不被骚扰 需解锁才能发起私聊")
        builder.setTitleTwo("每日可免费私聊" + unlock.defaultCount + "次")
        builder.setTvUnlockInfo("无限私聊")
        builder.setDescriptionText(
            "当前账户余额" + getLoggedUser().integral + "钻石,今日特权已使用" + unlock.chatTodayUnlockCount + "/" + unlock.defaultCount
        )
    } else {
        builder.setTitleOne("为了保证女生不被骚扰 需解锁才能发起私聊")
        PutAppHelp.IsHideContent(object : Callback1<Boolean> {
            override fun callback(data: Boolean) {
                if (data) {
                    builder.setTitleTwo("")
                } else {
                    builder.setTitleTwo("解锁私聊同时解锁微信哟~")
                }
            }
        })
        builder.setTvUnlockInfo(
            "使用一次私聊机会可解锁更多秘密\n(今天还有" + (unlock.defaultCount - unlock.chatTodayUnlockCount) + "次免费机会)"
        )
        builder.setDescriptionText("当前账户余额" + getLoggedUser().integral + "钻石")
    }
    builder.setPositiveCallback {
        it.dismiss()
        callback()
    }
    builder.show()
}

fun showVipTimeUserOutUnlockDialog(context: Context, callback: ((Boolean)->Unit)?) {
    // Only the positive button is configured. It always reports true, the diamond-spending choice,
    // at the cost from ServerConfig.getChatConsumeIntegral.
    val builder = UnlockFeatureDialog.Builder(context)
    builder.setPrimaryText("向对方表达诚意")
    builder.setSecondaryText("解锁私聊需要消耗" + ServerConfig.getChatConsumeIntegral + "钻石")
    builder.setPositiveBtnText("消耗" + ServerConfig.getChatConsumeIntegral + "钻石解锁")
    builder.setPositiveCallback {
        it.dismiss()
        callback!!.invoke(true)
    }
    builder.show()
}

fun showUserVipTimeUserOutUnlockDialog(context: Context, img: String, callback: ((Boolean)->Unit)?) {
    val builder = UnlockFeatureDialog.Builder(context, avatar = img)
    // The negative button spends diamonds and reports true. The positive button, set further down,
    // is the membership route and reports false.
    builder.setNegativeBtnText("发起私聊（消耗" + ServerConfig.getChatConsumeIntegral + "个钻石）")
    builder.setNegativeCallback {
        it.dismiss()
        callback!!.invoke(true)
    }
    // Female viewers see that today's free unlocks are used up. For other viewers the second title
    // is left to PutAppHelp, as in showVipLimitDialog.
    if (getLoggedUser().isFemale) {
        builder.setTitleOne("为了保证男生不被骚扰 需解锁才能发起私聊")
        builder.setTitleTwo("今日免费解锁次数已用完")
        builder.setTvUnlockInfo("无限私聊")
    } else {
        builder.setTitleOne("为了保证女生不被骚扰 需解锁才能发起私聊")
        PutAppHelp.IsHideContent(object : Callback1<Boolean> {
            override fun callback(data: Boolean) {
                if (data) {
                    builder.setTitleTwo("")
                } else {
                    builder.setTitleTwo("解锁私聊同时解锁微信哟~")
                }
            }
        })
        builder.setTvUnlockInfo("每月最高可解锁310次")
    }
    builder.setPositiveBtnText("成为会员，免费解锁私聊")
    builder.setDescriptionText("当前账户余额：" + getLoggedUser().integral + "钻石")
    builder.setPositiveCallback {
        it.dismiss()
        callback?.invoke(false)
    }
    builder.show()
}

fun showBoyUnlockPrivateChatDialog(context: Context, img: String, callback: ((Boolean)->Unit)?) {
    val builder = UnlockFeatureDialog.Builder(context, avatar = img)
    builder.setPrimaryText("向对方表达诚意")
    builder.setSecondaryText("今日免费解锁次数已用完")
    // The first title is chosen by the viewer's gender. The single button spends diamonds and
    // reports true.
    builder.setTitleOne(if (getLoggedUser().isFemale) "为了保证男生不被骚扰 需解锁才能发起私聊" else "为了保证女生不被骚扰 需解锁才能发起私聊")
    PutAppHelp.IsHideContent(object : Callback1<Boolean> {
        override fun callback(data: Boolean) {
            if (data) {
                builder.setTitleTwo("")
            } else {
                builder.setTitleTwo("解锁私聊同时解锁微信哟~")
            }
        }
    })
    builder.setTvUnlockInfo("今日免费解锁次数已用完")
    builder.setDescriptionText("当前账户余额：" + getLoggedUser().integral + "钻石")
    builder.setPositiveBtnText("发起私聊（消耗" + ServerConfig.getChatConsumeIntegral + "个钻石）")
    builder.setPositiveCallback {
        it.dismiss()
        callback?.invoke(true)
    }
    builder.show()
}

fun showUserNotVipArticleUnlockDialog(
    context: Context,
    state: Boolean,
    callback: ((Boolean)->Unit)?
) {
    val builder = UnlockArtileFeatureDialog.Builder(context, "可以发布更多精彩动态")
    // When state is true the user is offered both routes. The daily free allowance text is 3 for
    // female users and 1 otherwise. The negative button spends diamonds and reports true, and the
    // positive membership button reports false.
    if (state) {
        if (getLoggedUser().isFemale) {
            builder.setSecondaryText("每日可发布动态3次")
        } else {
            builder.setSecondaryText("每日可发布动态1次")
        }
        builder.setNegativeBtnText("发布动态（消耗" + ServerConfig.get_moment_consume_integral + "个钻石）")
        builder.setNegativeCallback {
            it.dismiss()
            callback!!.invoke(true)
        }
        builder.setDescriptionText("当前账户余额:  " + getLoggedUser().integral + "个钻石")
        builder.setPositiveBtnText("成为会员，免费发布")
        builder.setPositiveCallback {
            it.dismiss()
            callback?.invoke(false)
        }
    } else {
        // When state is false only the paid button remains. The male-VIP and female-VIP checks run
        // in order, so if both held the female text would replace the male one. Users matching
        // neither keep the builder's default secondary text.
        if (getLoggedUser().isMale && getLoggedUser().isVip) {
            builder.setSecondaryText("今日会员免费一次动态发布机会已用尽")
        }
        if (getLoggedUser().isVipFemale) {
            builder.setSecondaryText("今日会员免费三次动态发布机会已用尽。")
        }
        builder.setDescriptionText("当前账户余额:  " + getLoggedUser().integral + " 钻石")
        builder.setPositiveBtnText("发布动态（消耗" + ServerConfig.get_moment_consume_integral + "个钻石）")
        builder.setPositiveCallback {
            it.dismiss()
            callback!!.invoke(true)
        }
    }
    builder.show()
}
