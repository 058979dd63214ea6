/*
 * Extends the profile user with binding ids, points, status and contact fields, and decides after
 * login or launch whether the account may proceed. A banned account gets a blocking dialog whose
 * button logs out and returns to the login screen. An effective account sets a global WeChat
 * display flag by gender. Review states pass. An account with an unsubmitted review is sent to a
 * setup screen when its profile is incomplete, and the current screen is then closed.
 */
package io.miao.ydchat.bean.user;

import android.content.Context;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.bean.constants.AccountStatus;
import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.ActivityHelper;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity;
import io.miao.ydchat.ui.account.setup.SelectGenderActivity;
import io.miao.ydchat.widgets.QAlertDialog;

import org.torletor.core.base.utils.ActivityStackManager;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.ToastHelper;

public class LoggedInUser extends ProfileUser {


    public String openid;

    public String aliOpenId;

    public String inviteBonus;

    /**
     * 用户的积分
     */
    public String integral;

    /**
     * 备注
     */
    public String remark;

    public String birthday;


    /**
     * 状态（0封号，1正常, 2正在审核，3尚未提交审核，4审核未通过）
     */
    public int status;

    @SuppressWarnings("unused")
    public int likeCount;

    @SuppressWarnings("unused")
    public int supportCount;

    /**
     * 账号的状态正常，不正常会被强制退出
     *
     * @param context       上下文
     * @param fromLauncher  是否从启动页面来
     */
    public boolean validateAccount(Context context, boolean fromLauncher) {
        // Returns true only when the caller may continue. When it returns false, this method has
        // already shown a dialog or started another screen, except for unknown codes, which return
        // false with no action.
        switch (status) {
            case AccountStatus.ACCOUNT_BANNED: {
                ToastHelper.show("账号被禁用或者注销");

                QAlertDialog.Builder builder = new QAlertDialog.Builder(context);
                // The server remark, when present, is shown as the reason; otherwise the same text
                // as the toast is used.
                String content = remark != null ? remark : "账号被禁用或者注销";
                // The dialog is not cancelable and has a single button, so the only way out runs
                // the logout steps below.
                builder.setContent(content).setCancelable(false).setSingleBtn(true)
                        .setPositiveButton(null, (dialog) -> {
                            dialog.show();
                            // Logs out first, then clears the activity stack, opens the telecom
                            // login screen and closes the given context, in that order.
                            UserManager.get().logout();
                            ActivityStackManager.closeAllActivities();
                            TelecomLoginActivity.start(context);
                            ActivityHelper.close(context);
                            return null;
                        }).show();

                // Returns false at once while the dialog is still open; the logout runs only when
                // the button is pressed.
                return false;
            }
            case AccountStatus.ACCOUNT_EFFECTIVE: {
                // Females set the global ISSHOWWECHAT flag; every other sex value, including
                // unset, clears it.
                if (this.sex == Genders.FEMALE) {
                    QApplication.ISSHOWWECHAT = true;
                } else {
                    QApplication.ISSHOWWECHAT = false;
                }

                return true;
            }
            // Reviewing and rejected accounts both pass without any navigation.
            case AccountStatus.ACCOUNT_REVIEWING:
            case AccountStatus.ACCOUNT_REVIEW_NOT_PASSED: {
                return true;
            }
            case AccountStatus.ACCOUNT_NOT_COMMIT_REVIEW: {
                // Both branches take the same steps and differ only in the log message.
                if (!fromLauncher) {
                    LogHelper.e("来自登录页");
                    // Unset gender goes to gender selection, and a female passes. Any other gender
                    // passes only with a non-empty nickname; otherwise the basic-info completion
                    // screen opens with an empty argument.
                    if (Genders.isUnset(this.sex)) {
                        SelectGenderActivity.start(context);
                    } else if (this.sex == Genders.FEMALE) {
                        return true;
                    } else {
                        if (this.nickname==null||this.nickname.isEmpty()){
                            CompleteBasicInfoActivity.start(context, "", false);
                        }else {
                            return true;
                        }

                    }
                } else {
                    LogHelper.e("来自启屏页");
                    if (Genders.isUnset(this.sex)) {
                        SelectGenderActivity.start(context);
                    } else if (this.sex == Genders.FEMALE) {
                        return true;
                    } else {
                        if (this.nickname==null||this.nickname.isEmpty()){
                            CompleteBasicInfoActivity.start(context, "", false);
                        }else {
                            return true;
                        }

                    }
                }
                // Reached only after a setup screen was started; the current screen is closed so
                // that the user continues there.
                ActivityHelper.close(context);
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Includes only id, nickname, mobile and avatar, under the label LoginUserBean.
     */
    @Override
    public String toString() {
        return "LoginUserBean{"
                + "userId='" + this.userId + '\''
                + ", nickname='" + this.nickname + '\''
                + ", mobile='" + this.mobile + '\''
                + ", avatar='" + this.avatar + '\'' + '}';
    }


    public String mobile;

    /**
     * 是否绑定支付宝
     */
    public boolean isAliPayBind() {
        // Bound unless TextHelper reports aliOpenId as empty.
        return !TextHelper.isEmpty(this.aliOpenId);
    }


    /**
     * 是否绑定微信
     */
    public boolean isWeChatBind() {
        // Same test as for Alipay, applied to openid.
        return !TextHelper.isEmpty(this.openid);
    }
}
