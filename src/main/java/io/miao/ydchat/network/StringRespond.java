/*
 * Turns a raw JSON response body into a StringRespond and reacts to account-level codes.
 * CODE_AUTH_FAILED closes every activity, logs out and opens the login screen. Low balance shows a
 * dialog, and the two VIP-related codes open the VIP purchase page. A given view has its loading
 * hidden first and supplies the context when none is passed. The response is returned in every
 * case, so callers still check its code.
 */
package io.miao.ydchat.network;

import android.content.Context;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.TelecomLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.base.utils.ActivityStackManager;
import org.torletor.core.tools.ToastHelper;

public class StringRespond extends HttpRespond<String> {
    public static final int CODE_NOT_NUMBER_ACCESS = 10602;
    public static final int CODE_BALANCE_NOT_ENOUGH = 10506;
    public static final int CODE_AUTH_FAILED = 10505;
    public static final int CODE_NOT_VIP_ACCESS = 10508;
    public static final int CODE_NO_AUTH_ACCESS = 3;
    public static final int CODE_VERIFY_ACCESS = 2;
    public static final int CODE_VERIFY_FAILED = 4;

    /**
     * 网络请求原始数据的解析。
     *
     * @param data    原始的请求数据
     * @param context 上下文用于提示不同类型的错误信息
     */
    public static <V extends BaseView> StringRespond parse(String data, Context context) throws JSONException {
        return parse(data, null, context);
    }

    /**
     * 网络请求原始数据的解析。
     *
     * @param data 原始的请求数据
     * @param view 用于关闭异常状态下的请求的loading状态条
     */
    public static <V extends BaseView> StringRespond parse(String data, V view) throws JSONException {
        return parse(data, view, null);
    }

    /**
     * 网络请求原始数据的解析。
     *
     * @param data    原始的请求数据
     * @param view    用于关闭异常状态下的请求的loading状态条
     * @param context 上下文用于提示不同类型的错误信息
     */
    public static <V extends BaseView> StringRespond parse(String data, V view, Context context) throws JSONException {
        StringRespond respond = new StringRespond();
        // Throws JSONException when data is not a JSON object. A missing code becomes 1, which is
        // neither 200 nor any handled code.
        JSONObject resObj = new JSONObject(data);
        respond.code = resObj.optInt("code", 1);
        respond.msg = resObj.optString("msg");
        respond.data = resObj.optString("data");
        // optString yields the text "null" for a JSON null, so that text, in any letter case, is
        // mapped back to a Java null.
        if ("null".equalsIgnoreCase(respond.data)) {
            respond.data = null;
        }
        respond.status = resObj.optInt("status");

        // An explicit context wins; otherwise the view's context is used. With neither, the
        // dialogs and screen launches below are skipped, except for the VIP-number case.
        if (context == null && view != null) {
            context = view.getContext();
        }
        switch (respond.code) {
            // Example: {"code":10505} parsed with only a view. The view's loading is hidden, all
            // activities close, the user is logged out, and the login screen starts from the
            // view's context.
            case CODE_AUTH_FAILED: {
                if (view != null) view.hideLoading();
                ActivityStackManager.closeAllActivities();
                UserManager.get().logout();
                if (context != null) TelecomLoginActivity.start(context);
            }
            break;
            case CODE_BALANCE_NOT_ENOUGH: {
                if (view != null) view.hideLoading();
                if (context != null) {
                    PageGuider.showBalanceNotEnoughDialog(context);
                }
            }
            break;
            case CODE_NOT_NUMBER_ACCESS: {
                if (view != null) view.hideLoading();
                // Even without a context this code toasts msg and opens the VIP page, falling back
                // to QApplication.mContext.
                if (context == null) {
                    ToastHelper.show(respond.msg);
                    PageGuider.buyVipCard(QApplication.mContext);
                } else {
                    ToastHelper.show(respond.msg);
                    PageGuider.buyVipCard(context);
                }
            }
            break;
            case CODE_NOT_VIP_ACCESS: {
                if (view != null) view.hideLoading();
                if (context != null) PageGuider.buyVipCard(context);
            }
            break;
            default:
        }
        return respond;
    }

    /**
     * 账户余额不足的情况
     */
    public boolean isBalanceNotEnough() {
        return code == CODE_BALANCE_NOT_ENOUGH;
    }
}
