/*
 * Loads a user's profile for the info panel and unlocks a user's album. getUserInfo parses the
 * reply into a ProfileUser, passes it to UserInfoProvider.updateUserInfo and then to the view. A
 * failed reply is reported to the view as a missing resource. getUnLockPhoto reports success only
 * through its optional callback and shows a toast with the server message otherwise.
 */
package io.miao.ydchat.ui.user.components;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

public class UserInfoPanelPresenter extends BasePresenter<UserContract.UserInfoPanelView> {

    public void getUserInfo(String userId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        addTask(
                RetrofitUtil.service().getUserDetail(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    StringRespond result = StringRespond.parse(respond, getView());
                    if (result.isOK()) {
                        ProfileUser user = new Gson().fromJson(result.data, ProfileUser.class);
                        // Gson yields null for empty input; in that case the method stops without
                        // notifying the view.
                        if (ensureNotNull(user)) {
                            UserInfoProvider.get().updateUserInfo(user);
                            getView().onGetUserInfo(user);
                        }
                    } else {
                        // The server message is not shown here; the view gets onResourceNotFound
                        // instead.
                        getView().onResourceNotFound();
                    }
                }
        );
    }

    /** 解锁相册 **/
    public void getUnLockPhoto(String userId, final Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);
        addTask(
                RetrofitUtil.service().getUnLockPhoto(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    StringRespond result = StringRespond.parse(respond, getView());
                    if (result.isOK()) {
                        // The callback may be null, and then success passes silently.
                        if(callback != null){
                            callback.callback(true);
                        }
                    } else {
                       ToastHelper.show(result.msg);
                    }
                }
        );
    }
}
