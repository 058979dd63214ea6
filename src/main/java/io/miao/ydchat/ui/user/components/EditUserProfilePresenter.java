/*
 * Requests a face-verification token for an avatar and device meta info. The screen sits behind an
 * invisible loading state until the reply arrives. On success the token string from the reply data
 * goes to the callback. On failure the server message is shown and the callback is skipped.
 */
package io.miao.ydchat.ui.user.components;

import android.util.Log;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home4.components.UserPresenter;

import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class EditUserProfilePresenter extends UserPresenter<UserContract.EditUserProfileView> {

    public void getAliyunFaceVerifyToken(String avatar, String metaInfo,final Callback1<String> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("avatar", avatar)
                .put("metaInfo", metaInfo);

        getView().showInvisibleLoading();
        addTask(
                RetrofitUtil.service().getAliyunFaceVerifyToken(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    // Loading is hidden before parsing, so it is cleared on both the success and
                    // the failure path.
                    getView().hideInvisibleLoading();
                    StringRespond responseResult = StringRespond.parse(respond, getView());
                    if (!responseResult.isOK()) {
                        Log.e("成功","3s");

                        responseResult.showMessage();
                        return;
                    }

                    Log.e("成功","2");
                    callback.callback(responseResult.data);
                }
        );
    }
}
