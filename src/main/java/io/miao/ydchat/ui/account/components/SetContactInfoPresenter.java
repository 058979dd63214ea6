/*
 * Submits the final registration step for review: the uploaded photos, a contact handle and the
 * face-verification id go in one request, with a loading indicator shown until the response
 * arrives.
 */
package io.miao.ydchat.ui.account.components;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ArrayUtils;

public class SetContactInfoPresenter extends BasePresenter<AccountContract.SetContactInfoView> {
    public void submitRegisterInfo(List<String> photos, String weixin, String aliyunFaceVerifySuccess, Callback callback) {
        // The photo list is joined by ArrayUtils.toString with a comma separator and an identity
        // mapping, and the aliyunFaceVerifySuccess argument is sent under the key "certifyId".
        JSONReqParams params = JSONReqParams.construct()
                .put("photos", ArrayUtils.toString(photos, ",", photo -> photo))
                .put("weixin", weixin)
                .put("certifyId", aliyunFaceVerifySuccess);

        getView().showLoading();
        addTask(service().submitAudit(params.getEncryptedJSONString(), params.getMap()),
            response -> {
                getView().hideLoading();
                StringRespond respond = StringRespond.parse(response, getView());

                // Only a successful submission calls back; a refusal shows the server's message.
                if (respond.isOK()) {
                    callback.callback();
                } else {
                    respond.showMessage();
                }
            });
    }
}
