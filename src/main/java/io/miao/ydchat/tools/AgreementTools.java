/*
 * Gates start-up on a one-time consent dialog. check calls the callback at once when the stored
 * show_agreement flag is off. Otherwise it shows a dialog whose body links the two agreement
 * titles through AgreementSpan. Agreeing initializes the chat, analytics, identity-verification
 * and storage SDKs, clears the flag and then calls the callback. Refusing finishes the activity,
 * and the callback is never called.
 */
package io.miao.ydchat.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.app.Activity;

import com.alibaba.security.realidentity.RPVerify;
import com.umeng.commonsdk.UMConfigure;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.text.AgreementSpan;
import io.miao.ydchat.widgets.QAlertDialog;
import io.rong.imkit.RongIM;

import org.torletor.core.AppConfig;

public class AgreementTools {

    public static void check(Activity activity, Callback callback) {
        // A false flag means consent was already recorded, so no dialog is built and the callback
        // runs synchronously.
        if (!AppPreference.get().getSignWithVersion("show_agreement")) {
            callback.callback();
            return;
        }
        String content = String.format("　感谢您信任并使用喵喵圈的产品和服务！当您使用本APP前，请仔细阅读%s和%s 了解我们对您个人信息的处理规则及申请权限的目的，特向您说明如下：\n" +
                "　1、我们会遵循隐私协议收集、使用信息，但不会仅因同意本协议而采用强制绑定的方式收集信息；\n" +
                "　2、基于您的明示授权，我们可能会获取您的存储、相机、相册、位置、麦克风等权限，您有权拒绝或取消授权；\n" +
                "　3、您可以在相关页面访问、修改、删除您的个人信息或者管理您的授权，我们也提供账号注销的渠道。", "《用户协议》", "《隐私政策》");
        SpannableString spannableString = new SpannableString(content);
        String key1 = "《用户协议》";
        // String.format above inserts both titles, so indexOf finds their first occurrence and the
        // span covers exactly the bracketed title. If a title were dropped from the text, indexOf
        // would return -1 and setSpan would throw.
        int startIndex = content.indexOf(key1);
        spannableString.setSpan(new AgreementSpan(AgreementSpan.USER_AGREEMENT),
                startIndex, startIndex + key1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String key2 = "《隐私政策》";
        int startIndex_1 = content.indexOf(key2);
        spannableString.setSpan(new AgreementSpan(AgreementSpan.PRIVACY_POLICY),
                startIndex_1, startIndex_1 + key2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The dialog is not cancelable, so only one of the two buttons can close it.
        new QAlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setContent(spannableString)
                .setCancelable(false)
                .setContentGravity(Gravity.START)
                .setPositiveButton("同意", (dialog) -> {
                    // SDK setup runs only after consent, and before the flag is cleared and the
                    // callback runs, so code in the callback can rely on these SDKs.
                    RongIM.init(QApplication.getContext(), AppConfig.RONG_CLOUD_APP_KEY);
                    UMConfigure.init(QApplication.getContext(), "YOUR_UMENG_APP_KEY", FunctionsKt.getAppChannelName(),
                            UMConfigure.DEVICE_TYPE_PHONE, "");
                    RPVerify.init(QApplication.getContext());
                    QiNiuStorageHelper.init();
                    AppPreference.get().setSignWithVersion("show_agreement", false);
                    dialog.dismiss();
                    callback.callback();
                    return null;
                })
                .setNegativeButton("拒绝", (dialog) -> {
                    dialog.dismiss();
                    activity.finish();
                    return null;
                }).show();
    }
}
