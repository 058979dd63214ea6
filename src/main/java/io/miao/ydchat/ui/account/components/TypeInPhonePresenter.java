/*
 * Requests a captcha for the typed number, sent under the key "mobile", with a loading indicator
 * shown meanwhile; the callback fires only when the server accepts, otherwise the server's message
 * is shown.
 */
package io.miao.ydchat.ui.account.components;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;

public class TypeInPhonePresenter extends BasePresenter<AccountContract.TypeInPhoneView> {

    public void sendCaptcha(String mobile, Callback callback) {
        JSONReqParams params = JSONReqParams.construct().put("mobile", mobile);

        getView().showLoading();
        addTask(service().sendCaptcha(params.getEncryptedJSONString(), params.getMap()),
                response -> {
                    // Hiding first clears the indicator on both branches before the result is
                    // examined.
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(response, getView());

                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                });
    }
}
