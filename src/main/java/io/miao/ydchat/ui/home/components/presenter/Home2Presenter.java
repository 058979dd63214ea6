/*
 * Loads the home-page banners with no request parameters and passes the parsed list to the view's
 * onGetBanners.
 */
package io.miao.ydchat.ui.home.components.presenter;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.home.components.contract.HomeContract;
import io.miao.ydchat.ui.home.home2.beans.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.NoneParam;

public class Home2Presenter extends BasePresenter<HomeContract.Home2View> {
    public void getBanners() {
        Pair<String, Map<String, String>> params = NoneParam.getPair();
        addTask(service().getBanner(params.first, params.second), respond -> {
            StringRespond stringRespond = StringRespond.parse(respond, getView());
            if (stringRespond.isOK()) {
                Gson gson = new Gson();
                List<Banner> banners = gson.fromJson(stringRespond.data, new TypeToken<List<Banner>>() {
                }.getType());

                // Gson yields null for a null JSON payload, and replacing that with an empty list
                // means onGetBanners never sees null. Non-OK responses reach no view callback at
                // all.
                banners = (banners!=null)?banners:new ArrayList<>();
                getView().onGetBanners(banners);
            }
        });
    }
}
