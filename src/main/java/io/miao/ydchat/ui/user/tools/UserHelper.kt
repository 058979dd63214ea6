/*
 * Routes taps on chat, WeChat unlock and article unlock through checks on the logged user from
 * getLoggedUser(). Each path either opens a private conversation at once, asks UserExecutor for
 * the remaining chat count, or shows an unlock dialog. The dialog's boolean answer picks between a
 * free unlock and PageGuider.buyVip. The dialog, unlock and user-check helpers come from the
 * kotlin.support wildcard import, and this object only chains them. The only state it keeps is the
 * chat_number preference counter.
 */
package io.miao.ydchat.ui.user.tools

import android.content.Context
import io.miao.ydchat.bean.user.ProfileUser
import io.miao.ydchat.kotlin.support.*
import io.miao.ydchat.manager.AppPreference
import io.miao.ydchat.manager.PageGuider
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.manager.im.ConversationManager
import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home2.beans.GeoInfo
import io.miao.ydchat.ui.user.beans.ChatUnlock
import org.torletor.core.tools.AppHelper

object UserHelper {

    /**
     * The checks run in order, so a VIP female never reaches the male check, and a user who
     * matches neither falls through to the remaining-count query. The caller's callback is not
     * invoked on the direct VIP-female path.
     */
    fun chat(context: Context, person: ProfileUser, callback: () -> Unit) {
        if (getLoggedUser().isVipFemale()) {
            //VIP女用户点击聊天直接进入聊天
            openConversation(context, person)
            return
        }

        if (getLoggedUser().isNormalMale()) {
            //普通男用户：版本号与 isShowContent 相同时可免费试聊三次，之后弹出解锁框
            if (ServerConfig.isShowContent == AppHelper.getVersionCode().toString()) {
                // chat_number persists in preferences and is shared by every target user, and
                // nothing here resets it. A stored 2 passes the check and 3 is written, so the
                // next tap reads 3 and falls through to the unlock dialog.
                val time = AppPreference.get().getInt("chat_number", 0)
                if (time < 3) {
                    AppPreference.get().putInt("chat_number", time + 1)
                    openConversation(context, person)
                    return
                }
            }

            // This is reached both when the trial is not active and when all three trial chats are
            // used.
            showUserVipTimeUserOut(context, person, callback)
            return
        }
        // The count arrives in this callback, so every later dialog for these users is shown from
        // inside it.
        UserExecutor.get().getTimesOfChatRemaining(context, object : Callback1<ChatUnlock> {
            override fun callback(result: ChatUnlock) {
                //次数用完的情况
                if (result.isTimeUseOut()) {
                    if (getLoggedUser().isNormalFemale()) {
                        showUserVipTimeUserOut(context, person, callback)
                    } else {
                        // Normal males have already returned above, so this branch covers users
                        // who are neither VIP female nor normal female.
                        unlockBoyChatWithIntegral(context, person, callback)
                    }
                    //次数未用完的情况
                } else {
                    // Only the dialog's confirm lambda unlocks, and it does so with isFree = false
                    // before opening the chat and calling back.
                    showVipLimitDialog(person, result, context) {
                        unlockChat(context, person.userId, isFree = false) {
                            openConversation(context, person)
                            callback()
                        }
                    }
                }
            }
        })

    }

    /**
     * This mirrors chat but takes a raw id, title and image instead of a ProfileUser. Normal males
     * get no free-trial counter here and go straight to the unlock dialog.
     */
    fun userChat(context: Context, id: String, title: String, img: String, callback: () -> Unit) {
        if (getLoggedUser().isVipFemale()) {
            //VIP女用户点击聊天直接进入聊天
            openUserConversation(context, id, title)
            return
        }

        if (getLoggedUser().isNormalMale()) {
            showMessageUserVipTimeUserOut(context, id, title, img, callback)
            return
        }
        UserExecutor.get().getTimesOfChatRemaining(context, object : Callback1<ChatUnlock> {
            override fun callback(result: ChatUnlock) {
                //次数用完的情况
                if (result.isTimeUseOut()) {
                    if (getLoggedUser().isNormalFemale()) {
                        showMessageUserVipTimeUserOut(context, id, title, img, callback)
                    } else {
                        unlockUserBoyChatWithIntegral(context, id, title, img, callback)
                    }
                    //次数未用完的情况
                } else {
                    showUserVipLimitDialog(result, context, img) {
                        unlockChat(context, id, isFree = false) {
                            openUserConversation(context, id, title)
                            callback()
                        }
                    }
                }
            }
        })

    }

    fun unlockWeChat(context: Context, user: ProfileUser, callback: () -> Unit) {
        if (getLoggedUser().isNormalMale()) {
            showCommonUnlockWeChatDialog(context, user.avatar) { isFree ->
                if (isFree) {
                    // This resolves to a different unlockWeChat that takes a user id string and
                    // isFree, not a recursive call to this method.
                    unlockWeChat(context, user.userId, isFree = isFree) {
                        callback()
                    }
                } else {
                    PageGuider.buyVip(context)
                }
            }
        } else {
            UserExecutor.get().getTimesOfChatRemaining(context, object : Callback1<ChatUnlock> {
                override fun callback(result: ChatUnlock) {
                    // The two branches differ only in the second dialog argument, false when the
                    // count is used up and true otherwise. The dialog's boolean is passed straight
                    // through as isFree.
                    if (result.isTimeUseOut()) {
                        showUnlockWeChatDialog(context, false, user.avatar, result) { isFree ->
                            unlockWeChat(context, user.userId, isFree = isFree) {
                                callback()
                            }
                        }
                    } else {
                        showUnlockWeChatDialog(context, true, user.avatar, result) { isFree ->
                            unlockWeChat(context, user.userId, isFree = isFree) {
                                callback()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun showVipTimeUserOut(context: Context, person: ProfileUser, callback: () -> Unit) {
        showVipTimeUserOutUnlockDialog(context) {
            unlockChat(context, person.userId, isFree = true) {
                openConversation(context, person)
                callback()
            }
        }
    }


    /**
     * A true answer unlocks for free. A false answer opens VIP purchase, and then neither the
     * conversation nor the callback runs.
     */
    private fun showUserVipTimeUserOut(context: Context, user: ProfileUser, callback: () -> Unit) {
        showUserVipTimeUserOutUnlockDialog(context, user.avatar) {
            if (it) {
                unlockChat(context, user.userId, isFree = true) {
                    openConversation(context, user)
                    callback()
                }
            } else {
                PageGuider.buyVip(context)
            }
        }
    }

    /**
     * This is the same flow as showUserVipTimeUserOut, but it is built from a bare id, title and
     * image for userChat.
     */
    private fun showMessageUserVipTimeUserOut(context: Context, userId: String, title: String, img: String, callback: () -> Unit) {
        showUserVipTimeUserOutUnlockDialog(context, img) {
            if (it) {
                unlockChat(context, userId, isFree = true) {
                    openUserConversation(context, userId, title)
                    callback()
                }
            } else {
                PageGuider.buyVip(context)
            }
        }
    }

    private fun unlockChatWithIntegral(context: Context, user: ProfileUser, callback: () -> Unit) {
        showUnlockPrivateChatDialog(context) {
            unlockChat(context, user.userId, isFree = it) {
                openConversation(context, user)
                callback()
            }
        }
    }

    /**
     * The dialog's boolean becomes isFree directly, so the conversation opens and the callback
     * fires after either kind of unlock.
     */
    private fun unlockBoyChatWithIntegral(context: Context, user: ProfileUser, callback: () -> Unit) {
        showBoyUnlockPrivateChatDialog(context, user.avatar) {
            unlockChat(context, user.userId, isFree = it) {
                openConversation(context, user)
                callback()
            }
        }
    }

    private fun unlockUserBoyChatWithIntegral(context: Context, userId: String, title: String, img: String, callback: () -> Unit) {
        showBoyUnlockPrivateChatDialog(context, img) {
            unlockChat(context, userId, isFree = it) {
                openUserConversation(context, userId, title)
                callback()
            }
        }
    }

    /**
     * The profile's nickname becomes the conversation title.
     */
    private fun openConversation(context: Context, user: ProfileUser) {
        ConversationManager.get().openPrivateConversation(
            context,
            user.userId, user.nickname
        )
    }

    private fun openUserConversation(context: Context, id: String, title: String) {
        ConversationManager.get().openPrivateConversation(
            context,
            id, title
        )
    }


    /**
     * This delegates unchanged. The callback fires only after a successful article unlock, not
     * when the purchase page opens.
     */
    fun openArticle(
        context: Context,
        content: String,
        keys: String,
        contentType: Int,
        geoInfo: GeoInfo?,
        state: Boolean,
        callback: () -> Unit
    ) {
        showUserNotVip(context, content, keys, contentType, geoInfo, state, callback)
    }

    private fun showUserNotVip(
        context: Context,
        content: String,
        keys: String,
        contentType: Int,
        geoInfo: GeoInfo?,
        state: Boolean,
        callback: () -> Unit
    ) {
        // state is passed only to the dialog. The unlock below always passes true for its final
        // argument, whatever state was.
        showUserNotVipArticleUnlockDialog(context, state) {
            if (it) {
                unlockArticle(context, content, keys, contentType, geoInfo, true) {
                    callback()
                }
            } else {
                PageGuider.buyVip(context)
            }
        }
    }

}
