/*
 * Sends a logout request with no parameters and tells the view when the server accepts it. A
 * visible loading message is shown for the duration of the call.
 */
package io.miao.ydchat.ui.app.components;

import androidx.core.util.Pair;

import io.miao.ydchat.network.StringRespond;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.NoneParam;

public class AppSettingPresenter extends BasePresenter<AppContract.AppSettingView> {

    public void logout() {
        Pair<String, Map<String, String>> pair = NoneParam.getPair();
        getView().showLoading("退出登录");
        // NoneParam.getPair() supplies the body string and parameter map for a request with no
        // fields.
        addTask(RetrofitUtil.service().logout(pair.first, pair.second), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Loading is hidden before the response is parsed, so it clears whether the server
                // accepts or rejects the request.
                getView().hideLoading();
                StringRespond respond = StringRespond.parse(s, getView());
                if (respond.isOK()) {
                    getView().onLogout();
                } else {
                    respond.showMessage();
                }
            }
        });
    }

}
