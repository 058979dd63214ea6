/*
 * Runs network actions on another user for the preview screen: loading the profile, liking,
 * checking whether chat is allowed, and checking or adding blacklist entries. Each method builds
 * JSONReqParams with the user id, passes the request to addTask and handles the reply in a lambda
 * that parses it with StringRespond. Every method except getUserInfo shows an invisible loading
 * state first and hides it as the first step of the reply. Failures show the server message and
 * skip the callback, except in addBlacklist, which calls back with false. likeUser reloads the
 * profile on success, so the view receives a fresh ProfileUser through onGetUserInfo.
 */
package io.miao.ydchat.ui.user.components;

import android.util.Log;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

public class UserPreviewPresenter extends BasePresenter<UserContract.UserPreviewView> {

    public void getUserInfo(String userId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        addTask(
                RetrofitUtil.service().getUserDetail(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                   StringRespond result = StringRespond.parse(respond, getView());
                   // The raw data is logged on every reply, before the status is checked.
                   Log.i("数据---",String.valueOf(result.data));
                   if (result.isOK()) {

                        ProfileUser user = new Gson().fromJson(result.data, ProfileUser.class);
                      // A null parse result is dropped without notifying the view.
                      if (ensureNotNull(user)) {
                          UserInfoProvider.get().updateUserInfo(user);
                          getView().onGetUserInfo(user);
                      }
                   } else {
                       result.showMessage(); 
                   }
                }
        );
    }


    /**
     * The status is passed to the service unchanged. On success the profile is fetched again
     * rather than patched locally.
     */
    public void likeUser(String userId, Integer status) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId)
                .put("status", status);

        showInvisibleLoading();
        addTask(
                service().likeUser(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    hideInvisibleLoading();
                   StringRespond result = StringRespond.parse(respond, getView());
                   if (result.isOK()) {
                       // This reload is a second request with no loading indicator, because
                       // getUserInfo shows none.
                       getUserInfo(userId);
                   } else {
                       result.showMessage();
                   }
                }
        );
    }

    /**
     * The OK reply itself is the permission, so the argument-less callback runs only on success.
     */
    public void isCanChat(String userId, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        showInvisibleLoading();
        addTask(
                service().isCanChat(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    hideInvisibleLoading();
                   StringRespond result = StringRespond.parse(respond, getView());
                   if (result.isOK()) {
                       callback.callback();
                   } else {
                       result.showMessage(); 
                   }
                }
        );


    }

    /**
     * The raw data string is passed along unparsed, and the caller must interpret it.
     */
    public void isInBlackList(String userId, Callback1<String> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        showInvisibleLoading();
        addTask(
                RetrofitUtil.service().getUserIsBlackList(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    hideInvisibleLoading();
                    StringRespond result = StringRespond.parse(respond, getView());
                    if (result.isOK()) {
                        callback.callback(result.data);
                    } else {
                        result.showMessage();
                    }
                }
        );
    }

    /**
     * isFriend is sent as status 1 when true and 0 when false.
     */
    public void addBlacklist(String userId, boolean isFriend, final Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId)
                .put("status", isFriend ? 1 : 0);

        getView().showInvisibleLoading();
        addTask(
                RetrofitUtil.service().addBlacklist(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    getView().hideInvisibleLoading();
                    StringRespond result = StringRespond.parse(respond, getView());
                    // The server message is toasted on every reply before the branch, so a failure
                    // shows it through both the toast and showMessage.
                    ToastHelper.show(result.msg);
                    if (result.isOK()) {
                        callback.callback(true);
                    } else {
                        // Failure still calls back, with false, so the caller always hears the
                        // outcome.
                        callback.callback(false);
                        result.showMessage();
                    }
                }
        );
    }

    public void userIsCanChat(String userId, final Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);

        showInvisibleLoading();
        addTask(
                service().userIsCanChat(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    hideInvisibleLoading();
                   StringRespond result = StringRespond.parse(respond, getView());
                   if (result.isOK()) {
                       // Only the exact string "1" means chat is allowed; any other data value
                       // gives false.
                       if(result.data.equals("1")){
                           callback.callback(true);
                       }else{
                           callback.callback(false);
                       }
                   } else {
                       result.showMessage();
                   }
                }
        );
    }
}
