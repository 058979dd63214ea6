/*
 * Drives account deletion in two server calls: first an SMS captcha is requested for a phone
 * number, then the entered code is submitted to delete the account. Each call runs its Callback
 * and shows a toast only when the response is OK, and otherwise shows the server's message.
 */
package io.miao.ydchat.ui.app.components;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

public class DestroyAccountPresenter extends BasePresenter<AppContract.DestroyAccountView> {

    /**
     * No loading indicator is shown here. The callback fires only after a successful send, so the
     * caller can, for example, start a countdown at that point.
     */
    public void sendCaptcha(String phone, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("mobile", phone);
        addTask(RetrofitUtil.service().sendCaptcha(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond res = StringRespond.parse(s, getView());
            if (res.isOK()) {
                ToastHelper.show("短信验证码发送成功");
                callback.callback();
            } else {
                res.showMessage();
            }
        });
    }

    /**
     * The code from sendCaptcha is sent as "validateCode". An invisible loading state blocks the
     * screen until the reply arrives.
     */
    public void deleteAccount(String validCode, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("validateCode", validCode);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().destroyAccount(params.getEncryptedJSONString(), params.getMap()), s -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(s, getView());
            if (respond.isOK()) {
                ToastHelper.show("注销成功");
                callback.callback();
            } else {
                respond.showMessage();
            }
        });
    }

}
