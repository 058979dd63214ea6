/*
 * Routes navigation to the app's screens: web pages open through GeneralWebViewActivity,
 * configured with a WebBundle where needed, and other screens open as activities or as fragments
 * hosted in FragmentContainerActivity. Access to profiles and actions is gated on the logged-in
 * user's sex, VIP state and a status fetched by UserExecutor. In those paths the target screen
 * opens only inside an asynchronous callback or after the user taps a dialog button. The VIP-list
 * and browsed-me entry points may redirect to the VIP card page before delegating to userDetails.
 * No state is kept here; every check reads loggedUser at call time.
 */
package io.miao.ydchat.manager

import io.miao.ydchat.ui.home.home3.FavorActivity
import io.miao.ydchat.ui.home.home3.PraiseActivity
import android.content.Context

import io.miao.ydchat.bean.VisiterBean
import io.miao.ydchat.kotlin.support.isNotVip
import io.miao.ydchat.kotlin.support.isSelf
import io.miao.ydchat.kotlin.support.loggedUser
import io.miao.ydchat.kotlin.support.powerAlert
import io.miao.ydchat.kotlin.support.timeAlert
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.GeneralWebViewActivity
import io.miao.ydchat.tools.components.FragmentContainerActivity
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.tools.interfaces.Callback2
import io.miao.ydchat.tools.webview.WebBundle
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity
import io.miao.ydchat.ui.home.home2.PostFeedActivity
import io.miao.ydchat.ui.home.home2.beans.ContentType
import io.miao.ydchat.ui.notification.CompoundNotificationFragment
import io.miao.ydchat.ui.notification.beans.CompoundNotification
import io.miao.ydchat.ui.user.UserPreviewFragment
import io.miao.ydchat.ui.user.tools.InvalidateUserCacheAction
import io.miao.ydchat.ui.user.tools.RechargeRecordMenuItem
import io.miao.ydchat.ui.user.tools.UserExecutor
import io.miao.ydchat.ui.user.tools.VIPRecordMenuItem
import io.miao.ydchat.ui.user.tools.WithdrawalRecordMenuItem
import io.miao.ydchat.widgets.QAlertDialog

import org.torletor.core.tools.LogHelper
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog
import org.torletor.core.widgets.bottomdialog.MenuBean

object PageGuider {
    @JvmStatic
    fun postFeed(context: Context) {
        // The click position indexes this list, so item order must match the when branches below;
        // an added item without a branch does nothing when clicked.
        val items = listOf("发表照片", "发表视频")
        BottomMenuDialog.Builder(context)
                .setDataList(items) { MenuBean(it) }
                .setOnItemClickListener { item, position ->
                    when (position) {
                        0 -> PostFeedActivity.start(context, ContentType.Image)
                        1 -> PostFeedActivity.start(context, ContentType.Video)
                    }
                }
                .show()
    }

    @JvmStatic
    fun showBalanceNotEnoughDialog(context: Context) {
        QAlertDialog.Builder(context)
            .setContent("余额不足, 无法操作, 请充值")
            .setPositiveButton("去充值") {
                // The dialog is dismissed before the wallet page starts, so it is not left open
                // behind it.
                it.dismiss()
                openWallet(context)
            }.show()
    }

    @JvmStatic
    fun userDetails(context: Context, userId: String?) {
        // Null, the literal id "1000" and the user's own id return silently, so the caller sees no
        // dialog and no screen.
        if (null == userId || "1000" == userId || userId.isSelf()) {
            return
        }
        // Three routes: normal males go through a daily view-count check, VIP males open the
        // preview directly, and all other users go through a server status check.
        if (loggedUser.isNormalMale()) {
            UserExecutor.get().getUserDetailTimes(context, userId, object : Callback1<VisiterBean> {
                override fun callback(result: VisiterBean) {
                    when {
                        // visit is tested first, so visit 1 opens the preview even when times is
                        // 0.
                        result.visit == 1 -> { //可以进入
                            val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                            FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                        }

                        // Only these exact counts show a prompt before opening; for example, times
                        // 5 falls to the else branch and opens at once.
                        result.times == 20 || result.times == 3
                                || result.times == 2 || result.times == 1 -> {//显示弹窗
                            context.timeAlert("温馨提示", "今日可查看 " + result.times + " 次资料", "立即查看") {
                                val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                                FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                            }
                        }
                        result.times == 0 -> { //可查看次数为零
                            // The button leads to the member page (buyVip), not to the VIP card
                            // page.
                            context.timeAlert("温馨提示", "今日查看次数已用完", "立即充值") { buyVip(context) }
                        }
                        else -> {
                            val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                            FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                        }
                    }
                }
            })
        } else if (loggedUser.isVip() && loggedUser.isMale()) {
            val userPreviewBundle = UserPreviewFragment.createBundle(userId)
            FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
        } else {
            // The reason string is not used; only status decides the outcome.
            UserExecutor.get().getUserInfo(context, userId, object : Callback2<Int, String> {
                override fun callback(status: Int, reason: String) {
                    // For self this re-check is always false, because self ids already returned at
                    // the top.
                    if (userId.isSelf()) {
                        val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                        FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                    } else {
                        if (loggedUser.isFemale()) {
                            // Only female users are gated: status 1 opens the preview, 2 to 4 show
                            // dialogs, and any other value does nothing.
                            if (status == 1) {
                                val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                                FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                            } else if (status == 2) {//审核中
                                // The button action is empty, so the dialog only informs the user.
                                context.powerAlert("温馨提示", "认证信息正在审核中，请稍后", "确定") {

                                }
                            } else if (status == 3) {//未认证
                                context.powerAlert("温馨提示", "请先认证个人信息", "认证") {
                                    CompleteBasicInfoActivity.start(context, null, true)
                                }
                            } else if (status == 4) {//审核不通过
                                context.powerAlert("温馨提示", "由于您的认证信息有误，请重新认证", "查看") {
                                    // The failure reason is fetched only after the tap and is
                                    // passed on to prefill the info screen.
                                    UserExecutor.get().getUserInfoFailReason(context, object : Callback1<String> {
                                        override fun callback(result: String) {
                                            CompleteBasicInfoActivity.start(context, result, true)
                                        }
                                    })
                                }
                            }
                        } else {
                            val userPreviewBundle = UserPreviewFragment.createBundle(userId)
                            FragmentContainerActivity.start(context, UserPreviewFragment::class.java, userPreviewBundle)
                        }
                    }
                }

            })
        }
    }

    @JvmStatic
    fun userFemaleIsClick(context: Context, callback: Callback) {
        // Males pass straight through, and the callback runs synchronously before this method
        // returns.
        if (loggedUser.isMale()) {
            callback.callback()
            return
        }
        UserExecutor.get().getMyInfo(context, object : Callback1<Int> {
            override fun callback(authStatus: Int) {
                // Same status codes as userDetails; callback runs only for 1, and any unlisted
                // status leaves the user with no feedback.
                if (authStatus == 1) {
                    LogHelper.e("可以点击进去")
                    callback.callback()
                } else if (authStatus == 2) {
                    context.powerAlert("审核中", "认证信息正在审核中", "知道了") { //审核中
                    }
                } else if (authStatus == 3) {
                    context.powerAlert("未认证", "请先认证个人信息", "认证") { //未认证
                        CompleteBasicInfoActivity.start(context, null, true)
                    }
                } else if (authStatus == 4) {
                    context.powerAlert("审核失败", "由于您的认证信息有误，请重新认证", "查看") { //审核失败
                        UserExecutor.get().getUserInfoFailReason(context, object : Callback1<String> {
                            override fun callback(result: String) {
                                CompleteBasicInfoActivity.start(context, result, true)
                            }
                        })
                    }
                }
            }
        })
    }

    @JvmStatic
    fun userDetailsFromVipList(context: Context, userId: String?) {
        // Females skip the VIP check here but still get the status gate inside userDetails.
        if (loggedUser.isFemale()) {
            userDetails(context, userId)
        } else {
            // A non-VIP male is sent to the card page instead of the profile; a VIP male is passed
            // on to userDetails.
            if (isNotVip()) {
                buyVipCard(context)
            } else {
                userDetails(context, userId)
            }
        }
    }

    @JvmStatic
    fun userDetailsFromBrowsedMe(context: Context, userId: String?) {
        // Only normal males are redirected; VIP males and females go to userDetails, which applies
        // its own checks.
        if (loggedUser.isNormalMale()) {
            buyVipCard(context)
        } else {
            userDetails(context, userId)
        }
    }

    @JvmStatic
    fun userAgreement(context: Context) {
        GeneralWebViewActivity.start(context, "https://www.app.example/static/app/agreement.html")
    }

    @JvmStatic
    fun privacyPolicy(context: Context) {
        GeneralWebViewActivity.start(context, "https://www.app.example/static/app/privacy.html")
    }

    @JvmStatic
    fun loginHelp(context: Context) {
        GeneralWebViewActivity.start(context, "https://www.app.example/static/xp/app/helpcenter.html")
    }

    @JvmStatic
    fun customerService(context: Context) {
        // Unlike the fixed pages above, this address comes from ServerConfig.
        GeneralWebViewActivity.start(context, ServerConfig.servicePlatformUrl)
    }

    @JvmStatic
    fun shareToEarn(context: Context) {
        val bundle = WebBundle(ServerConfig.h5Invite)
        bundle.supportSavePic = true
        // Running InvalidateUserCacheAction when the page is destroyed lets cached user data
        // refresh after changes made on the web side.
        bundle.destroyAction = InvalidateUserCacheAction()
        GeneralWebViewActivity.start(context, bundle)
    }

    @JvmStatic
    fun buyVipCard(context: Context) {
        val bundle = WebBundle(ServerConfig.h5Vip)
        // Card mode with back disabled, so the page is shown as a card the user cannot leave with
        // the back action.
        bundle.mode = WebBundle.Mode.CARD
        bundle.backDisabled = true
        bundle.destroyAction = InvalidateUserCacheAction()
        GeneralWebViewActivity.start(context, bundle)
    }

    @JvmStatic
    fun buyVip(context: Context) {
        val bundle = WebBundle(ServerConfig.h5Member)
        bundle.destroyAction = InvalidateUserCacheAction()
        // Adds a VIP record entry to the page menu; the wallet and withdrawal pages below add
        // their own record items instead.
        bundle.menuItems = listOf(VIPRecordMenuItem())
        GeneralWebViewActivity.start(context, bundle)
    }

    @JvmStatic
    fun openLiked(context: Context) {
        FavorActivity.start(context)
    }

    @JvmStatic
    fun openPraised(context: Context) {
        PraiseActivity.start(context)
    }

    @JvmStatic
    fun openWallet(context: Context) {
        // Wallet (recharge) page; showBalanceNotEnoughDialog also leads here.
        val bundle = WebBundle(ServerConfig.h5Surplus)
        bundle.destroyAction = InvalidateUserCacheAction()
        bundle.menuItems = listOf(RechargeRecordMenuItem())
        GeneralWebViewActivity.start(context, bundle)
    }

    @JvmStatic
    fun openBalance(context: Context) {
        // Withdrawal page, with a fixed address rather than a ServerConfig value, paired with a
        // withdrawal record menu item.
        val bundle = WebBundle("https://www.app.example/static/app/withdrawal.html")
        bundle.destroyAction = InvalidateUserCacheAction()
        bundle.menuItems = listOf(WithdrawalRecordMenuItem())
        GeneralWebViewActivity.start(context, bundle)
    }

    @JvmStatic
    fun openCompoundNotification(context: Context, types: IntArray) {
        // The same types array yields both the title and the fragment arguments, so the title
        // matches the notifications shown.
        FragmentContainerActivity.start(context
                , CompoundNotificationFragment::class.java
                , CompoundNotification.getTitle(types)
                , CompoundNotificationFragment.createBundle(types))
    }

}
