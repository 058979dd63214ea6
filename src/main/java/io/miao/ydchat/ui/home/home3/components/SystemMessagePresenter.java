/*
 * Requests a page of 20 user notifications and parses the reply into SystemMsg entries. The
 * request uses the same encrypted-string-plus-map pair and addTask queuing as the other home3
 * presenters.
 */
package io.miao.ydchat.ui.home.home3.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.home.home3.beans.SystemMsg;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class SystemMessagePresenter extends BasePresenter<Home3Contract.SystemMessageView> {
    //获取系统消息
    public void getSystemMessages(int current) {
        JSONReqParams params = JSONReqParams.construct().put("current", current)
                .put("size", 20).put("type", 0);
        addTask(RetrofitUtil.service().getUserNotifys(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<SystemMsg> data = new Gson().fromJson(sr.data, new TypeToken<List<SystemMsg>>() {
                }.getType());
                // Null parsed data, for example from empty data, becomes an empty list.
                if (data == null) {
                    data = new ArrayList<>();
                }

            } else {
                // A failed reply only shows the response message.
                sr.showMessage();
            }
        });

    }

}
