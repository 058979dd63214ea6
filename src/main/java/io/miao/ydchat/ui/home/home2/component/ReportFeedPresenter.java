/*
 * Reports a moment to the server with a cause and the user's own description, then confirms to the
 * user and calls back.
 */
package io.miao.ydchat.ui.home.home2.component;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

public class ReportFeedPresenter extends BasePresenter<Home2Contract.ReportFeedView> {

    public void reportMoment(String momentId,String cause,String userInputDesc, Callback fun){
        JSONReqParams params = JSONReqParams.construct()
                .put("momentId",momentId)
                .put("cause",cause)
                .put("userInputDesc",userInputDesc);
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().reportMoment(
                params.getEncryptedJSONString(),
                params.getMap()
        ), serverAnswerString -> {
            // The loading is hidden before parsing, so it clears on both outcomes. On success a
            // fixed toast is shown before the callback runs. On failure only the server message is
            // shown and the callback is skipped.
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString, getView());
            if (respond.isOK()) {
                ToastHelper.show("已提交");
                fun.callback();
                return;
            }
            respond.showMessage();
        });
    }

}
