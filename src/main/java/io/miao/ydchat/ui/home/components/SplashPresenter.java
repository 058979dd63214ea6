/*
 * Runs the two startup requests behind the splash screen. getServerConfig stores and applies the
 * server configuration, then signals the view. getUserInfo refreshes the logged-in user and hands
 * it to a callback only when the account passes validation. Both hide their loading state before
 * parsing the reply and show the server message on failure.
 */
package io.miao.ydchat.ui.home.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfigManager;
import io.miao.ydchat.manager.config.ServerConfigParser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.NoneParam;

public class SplashPresenter extends BasePresenter<SplashView> {

    /**
     * With showLoading false, no message is shown, but hideLoading is still called when the reply
     * arrives.
     */
    public void getServerConfig(boolean showLoading) {
        Pair<String, Map<String, String>> pair = NoneParam.getPair();
        if (showLoading) {
            getView().showLoading("获取数据...");
        }
        addTask(RetrofitUtil.service().getConfig(pair.first, pair.second), s -> {
            getView().hideLoading();
            StringRespond respond = StringRespond.parse(s, getView());
            if (respond.isOK()) {
                // The raw JSON is persisted before parsing. onDataSetPrepared runs only after both
                // steps, so the view can rely on the configuration being loaded.
                ServerConfigManager.saveConfigJSON(respond.data);
                ServerConfigParser.parse(respond.data);
                getView().onDataSetPrepared();
            } else {
                respond.showMessage();
            }
        });
    }

    public void getUserInfo(Callback1<LoggedInUser> callback) {
        Pair<String, Map<String, String>> pair = NoneParam.getPair();
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getMyUserDetail(pair.first, pair.second), s -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(s, getView());
            if (respond.isOK()) {
                LoggedInUser user = new Gson().fromJson(respond.data, LoggedInUser.class);
                // The user is stored before validation, so even an account that fails the check is
                // saved locally.
                UserManager.get().updateUser(user);
                // If validateAccount returns false, the callback is skipped. The true argument and
                // the view's context are passed on for that method to use.
                if (!user.validateAccount(getView().getContext(), true)) return;
                callback.callback(user);
            } else {
                respond.showMessage();
            }
        });
    }

}
