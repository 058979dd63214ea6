/*
 * Reads and updates the current user's WeChat contact details for a ModWechatView. getWechatInfo
 * sends a parameterless request and hands the parsed ModWechatBean to onGetWechatSuccess;
 * submitWechatInfo sends the account and picture and, on success, toasts and calls the caller's
 * callback. Both show a blocking loading state before queuing the task and hide it first in the
 * result handler, so it clears on success and failure alike.
 */
package io.miao.ydchat.ui.home.home4.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.ModWechatBean;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.ToastHelper;

public class ModWechatPresenter extends BasePresenter<ModWechatContract.ModWechatView> {



    public void getWechatInfo() {
        // NoneParam supplies the encrypted-string and map pair the service expects even though no
        // fields are sent.
        Pair<String, Map<String, Object>> pair = NoneParam.getPair();
        getView().showLoading();
        addTask(
                service().getMyWechat(pair.first, pair.second),
                result -> {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        ModWechatBean modWechatBean = new Gson().fromJson(respond.data, ModWechatBean.class);
                        if (ensureNotNull(modWechatBean)) {
                            getView().onGetWechatSuccess(modWechatBean);
                        }
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }

    public void submitWechatInfo(String wechat, String wechatPic, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("weixin", wechat)
                .put("weixinPic", wechatPic);
        getView().showLoading();
        addTask(
                service().updateMyWechat(params.getEncryptedJSONString(), params.getMap()),
                result -> {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        // The callback runs only on success; on failure the server message is
                        // shown and the caller is not notified.
                        ToastHelper.show("提交成功");
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }

}
