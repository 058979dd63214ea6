package io.miao.ydchat.ui.home.home3.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.home.home3.beans.DynamicInfo;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class PraisePresenter extends BasePresenter<Home3Contract.PraiseView> {

    public void getSupportMeUsers(int current) {
        // Unlike the favor lists, no coordinates are sent here, only paging values.
        JSONReqParams params = JSONReqParams.construct().put("current", current)
                .put("size", 20);
        addTask(RetrofitUtil.service().getSupportMeUsers(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<DynamicInfo> data = new Gson().fromJson(sr.data, new TypeToken<List<DynamicInfo>>() {
                }.getType());
                // A null parse result is replaced with an empty list, so the view always gets a
                // non-null list.
                if (data == null) {
                    data = new ArrayList<>();
                }
                getView().onGetUserPriase(data);
            } else {
                // On failure only the error message is shown, and onGetUserPriase is not called.
                sr.showMessage();
            }
        });

    }

    /**
     * Same request shape and delivery as getSupportMeUsers; only the service endpoint differs.
     */
    public void getISupportUsers(int current) {
        JSONReqParams params = JSONReqParams.construct().put("current", current)
                .put("size", 20);
        addTask(RetrofitUtil.service().getISupportUsers(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond sr = StringRespond.parse(s, getView());
            if (sr.isOK()) {
                List<DynamicInfo> data = new Gson().fromJson(sr.data, new TypeToken<List<DynamicInfo>>() {
                }.getType());
                if (data == null) {
                    data = new ArrayList<>();
                }
                getView().onGetUserPriase(data);
            } else {
                sr.showMessage();
            }
        });
    }
}
