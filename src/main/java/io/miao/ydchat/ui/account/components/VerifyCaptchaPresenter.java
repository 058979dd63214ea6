/*
 * Handles the captcha step: it can resend a captcha to the mobile number and log in with the
 * number and the typed code. A successful login records a registration event through BaiduAction,
 * stores the token and user, runs validateAccount and, if that passes, completes the login and
 * reports true.
 */
package io.miao.ydchat.ui.account.components;

import com.baidu.mobads.action.BaiduAction;
import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.account.beans.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;

public class VerifyCaptchaPresenter extends BasePresenter<AccountContract.VerifyCaptchaView> {

    /**
     * Sends the same request with the same "mobile" key as the phone-entry presenter, so a resend
     * behaves like the first send.
     */
    public void sendCaptcha(String mobile, Callback callback) {
        JSONReqParams params = JSONReqParams.construct().put("mobile", mobile);

        getView().showLoading();
        addTask(service().sendCaptcha(params.getEncryptedJSONString(), params.getMap()),
                response -> {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(response, getView());

                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                });
    }

    public void login(String mobile, String code, Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct().put("mobile", mobile).put("validateCode", code);

        getView().showLoading();
        addTask(service().login(params.getEncryptedJSONString(), params.getMap()),
            response -> {
                getView().hideLoading();
                StringRespond respond = StringRespond.parse(response, getView());

                if (respond.isOK()) {
                    // A JSONException while building the event is caught and printed, so a logging
                    // failure does not stop the login that follows.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("REGISTER_TYPE", "code_login");
                        BaiduAction.logAction("REGISTER", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LoginResult result = new Gson().fromJson(respond.data, LoginResult.class);
                    LoggedInUser user = result.user;
                    // As in the operator login, the token and user are saved before validation and
                    // remain stored if it fails.
                    UserManager.get().saveToken( result.t);
                    UserManager.get().updateUser(user);
                    // A failed validation returns without any callback, so the caller gets neither
                    // true nor false in that case.
                    if( !user.validateAccount(getView().getContext(), false)){
                        return;
                    }
                    UserManager.get().login( result.t);
                    callback.callback(true);
                } else {
                    // False is reported only for a refused response, and it is sent before the
                    // server's message is shown.
                    callback.callback(false);
                    respond.showMessage();
                }
            });
    }
}
