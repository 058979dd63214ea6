package io.miao.ydchat.ui.home.home3.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class FavorPresenter extends BasePresenter<Home3Contract.FavorView> {
    //获取我喜欢列表

    public void getILikeList(int current) {
        // Element 0 is sent as latitude and element 1 as longitude, so the array must have at
        // least two entries.
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        JSONReqParams params = JSONReqParams.construct().put("current", current)
                .put("size", 20).put("latitude", coordinates[0]).put("longitude", coordinates[1]);
        // The service gets both the encrypted JSON string and the plain parameter map built from
        // the same params.
        addTask(RetrofitUtil.service().getILikeList(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<ProfileUser> data = new Gson().fromJson(sr.data, new TypeToken<List<ProfileUser>>() {
                }.getType());
                // Gson returns null for null or empty data, so an empty list stands in and the
                // view never receives null.
                if (data == null) {
                    data = new ArrayList<>();
                }
                getView().onGetUserLikeList(data);

            } else {
                // On a failed reply the view gets no callback; only the response's message is
                // shown.
                sr.showMessage();
            }
        });

    }

    //获取喜欢我列表
    public void getLikeMeList(int current) {
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        JSONReqParams params = JSONReqParams.construct().put("current", current)
                .put("size", 20).put("latitude", coordinates[0]).put("longitude", coordinates[1]);
        addTask(RetrofitUtil.service().getLikeMeList(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<ProfileUser> data = new Gson().fromJson(sr.data, new TypeToken<List<ProfileUser>>() {
                }.getType());
                if (data == null) {
                    data = new ArrayList<>();
                }
                // The same view callback as getILikeList, with the same null-to-empty fallback.
                getView().onGetUserLikeList(data);
            } else {
                sr.showMessage();
            }
        });
    }
}
