/*
 * Drives the profile-completion step: it saves the basic profile, reloads the current user,
 * fetches a face-verification token and loads the field configuration. Every request follows one
 * pattern: show a loading indicator, queue the call with addTask, hide the indicator as the first
 * step of the response handler, then either call back on success or show the server's message. The
 * field configuration is cached in a static field, so it is shared by every instance of this
 * presenter.
 */
package io.miao.ydchat.ui.account.components;

import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home4.beans.UserConfig;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;

public class CompleteBasicInfoPresenter extends BasePresenter<AccountContract.CompleteBasicInfoView> {

    /**
     * Holds the first configuration parsed successfully; it stays null until then and afterwards
     * lasts as long as the class stays loaded.
     */
    private static UserConfig userConfig;

    public void setBasicInfo(String avatar,
                             String nickname,
                             String birthday,
                             String cityId,
                             String cityName,
                             String longitude,
                             String latitude,
                             String job,
                             Callback callback) {
        // All eight values are put as strings under fixed keys, and the call receives both the
        // encrypted JSON string and the map built from them.
        JSONReqParams params = JSONReqParams.construct()
                .put("avatar", avatar)
                .put("nickname", nickname)
                .put("birthday", birthday)
                .put("cityId", cityId)
                .put("cityName", cityName)
                .put("longitude", longitude)
                .put("latitude", latitude)
                .put("job", job)
        ;

        getView().showLoading();
        addTask(service().setBasicInfo(params.getEncryptedJSONString(), params.getMap()),
            response -> {
                // Hiding the indicator before parsing clears it on both the success and the
                // failure branch.
                getView().hideLoading();
                StringRespond respond = StringRespond.parse(response, getView());

                if (respond.isOK()) {
                    callback.callback();
                } else {
                    respond.showMessage();
                }
            });
    }

    public void getUserInfo(Callback1<LoggedInUser> callback) {
        Pair<String, Map<String, String>> data = NoneParam.getPair();
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getMyUserDetail(data.first, data.second), response -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(response, getView());
            if (respond.isOK()) {
                LoggedInUser user = new Gson().fromJson(respond.data, LoggedInUser.class);
                // The fresh user is stored in UserManager before the callback runs, so code
                // reached from the callback reads the updated user.
                UserManager.get().updateUser(user);
                callback.callback(user);
            } else{
                respond.showMessage();
            }
        });
    }
    //获取实人认证凭证
    public void getAliyunFaceVerifyToken(String avatar, String metaInfo, Callback1<String> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("avatar", avatar)
                .put("metaInfo", metaInfo);

        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getAliyunFaceVerifyToken(params.getEncryptedJSONString(), params.getMap()), response -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(response, getView());
            if (respond.isOK()) {
                Log.e("成功","2");
                // The data string itself is handed over as the verification token.
                callback.callback(respond.data);
            } else{
                Log.e("成功","3s");
                respond.showMessage();
            }
        });
    }

    public void getUserConfig(Callback1<UserConfig> callback) {
        // A cached configuration answers at once, without a request or a loading indicator.
        if(userConfig != null) {
            callback.callback(userConfig);
            return;
        }

        Pair<String, Map<String, String>> data = NoneParam.getPair();
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getUserFieldConfig(data.first, data.second), response -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(response, getView());
            if (respond.isOK()) {
                UserConfig config = new Gson().fromJson(respond.data, UserConfig.class);
                // A null parse leaves the cache empty and does not call back, so the next call
                // requests again.
                if( config == null)
                    return;
                userConfig = config;
                callback.callback(config);
            } else{
                respond.showMessage();
            }
        });
    }
}
