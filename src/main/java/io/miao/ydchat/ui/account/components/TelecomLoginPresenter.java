/*
 * Backs the operator login screen: it loads a first page of user avatars and exchanges an operator
 * verification result for a session. A successful login stores the token and user, checks the
 * account with validateAccount, and only then marks the session logged in and calls back.
 */
package io.miao.ydchat.ui.account.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.user.BaseUser;
import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.account.beans.LoginResult;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;

public class TelecomLoginPresenter extends BasePresenter<AccountContract.TelecomLoginView> {

    public void getIndexUserAvatars(Callback1<List<BaseUser>> callback) {
        // This method only ever requests page 1 with 30 entries.
        JSONReqParams params = JSONReqParams.construct()
                .put("current", 1)
                .put("size", 30);

        addTask(service().getIndexUserAvatars(params.getEncryptedJSONString(), params.getMap()),
                response -> {
                    StringRespond respond = StringRespond.parse(response, getView());

                    // A failed response is dropped here with neither a callback nor a message; a
                    // success passes the parsed list through avoidNull first.
                    if (respond.isOK()) {
                        List<BaseUser> users = new Gson().fromJson(respond.data,
                                new TypeToken<List<BaseUser>>() {
                                }.getType());
                        callback.callback(avoidNull(users));
                    }
                });
    }

    public void telecomLogin(String verifyId, String umengToken, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("verifyId", verifyId)
                .put("umengToken", umengToken);

        getView().showLoading();
        addTask(service().telecomLogin(params.getEncryptedJSONString(), params.getMap()),
                response -> {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(response, getView());

                    if (respond.isOK()) {
                        LoginResult result = new Gson().fromJson(respond.data, LoginResult.class);
                        LoggedInUser user = result.user;
                        // The token and user are saved before validation, so they stay stored even
                        // when validateAccount returns false and the login is abandoned.
                        UserManager.get().saveToken( result.t);
                        UserManager.get().updateUser(user);
                        // With a false result the method returns before UserManager.login and the
                        // callback, so the caller hears nothing.
                        if( !user.validateAccount(getView().getContext(), false)){
                            return;
                        }
                        UserManager.get().login( result.t);
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                });
    }
}
