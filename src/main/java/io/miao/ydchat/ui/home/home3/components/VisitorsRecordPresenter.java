/*
 * Serves the visitor-record screen with two requests whose results go to caller-supplied callbacks
 * rather than to the bound view. One fetches a page of 15 visitors, sent with the device
 * coordinates. The other asks for an integer answer about a given user id. The view is still
 * passed to StringRespond.parse. On failure the callback is skipped and only the message is shown.
 */
package io.miao.ydchat.ui.home.home3.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class VisitorsRecordPresenter extends BasePresenter<Home3Contract.VisitorsRecordView> {
    //获取访客记录
    public void getVisitorRecord(int current, Callback1<List<ProfileUser>> callback) {
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        // The page size is 15 here, not the 20 used by the other home3 lists.
        JSONReqParams params = JSONReqParams.construct()
                .put("latitude", coordinates[0])
                .put("longitude", coordinates[1])
                .put("current", current)
                .put("size", 15);
        addTask(RetrofitUtil.service().getVisitorRecord(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<ProfileUser> data = new Gson().fromJson(sr.data, new TypeToken<List<ProfileUser>>() {
                }.getType());
                // Unlike the other presenters, there is no empty-list fallback, so the callback
                // receives whatever Gson returns, including null for empty data.
                callback.callback(data);
            } else {
                sr.showMessage();
            }

        });
    }

    //是否有回访机会
    public void getIsGetChat(String userId, Callback1<Integer> callback) {
        JSONReqParams params = JSONReqParams.construct().put("userId", userId);
        addTask(RetrofitUtil.service().getIsGetChat(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if(sr.isOK()){
                // The data string must be a plain integer; otherwise Integer.parseInt throws
                // NumberFormatException inside the response handler.
                callback.callback(Integer.parseInt(sr.data));
            }else{
                sr.showMessage();
            }

        });
    }
}
