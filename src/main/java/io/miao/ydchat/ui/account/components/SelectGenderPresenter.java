/*
 * Saves the chosen gender: the int is sent under the key "sex", a loading indicator covers the
 * request, and the callback fires only when the server accepts it; otherwise the server's message
 * is shown.
 */
package io.miao.ydchat.ui.account.components;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;

public class SelectGenderPresenter extends BasePresenter<AccountContract.SelectGenderView> {

    public void setGender(int gender, Callback callback) {
        JSONReqParams params = JSONReqParams.construct().put("sex", gender);

        getView().showLoading();
        addTask(service().setGender(params.getEncryptedJSONString(), params.getMap()),
                response -> {
                    // The indicator is hidden before parsing, so it clears on failure too.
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
