/*
 * Loads the region list for an area picker: getCityList shows the view's loading dialog, requests
 * the city list and passes the parsed provinces to onGetCityList.
 */
package io.miao.ydchat.ui.home.components.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.area.Province;
import io.miao.ydchat.ui.home.components.contract.HomeContract;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;

public class AreaPickerPresenter extends BasePresenter<HomeContract.AreaPickerView> {

    /**
     * 从服务器获取地区列表数据并显示
     */
    public void getCityList() {
        getView().showLoading();
        addTask(RetrofitUtil.service().getCityList(), new Consumer<String>() {
            @Override
            public void accept(String respond) throws Exception {
                // Hidden as soon as a response arrives, before its status is checked, so a non-OK
                // response also clears the dialog without calling onGetCityList.
                getView().hideLoading();
                StringRespond stringRespond = StringRespond.parse(respond,getView());
                if (stringRespond.isOK()) {
                    Gson gson = new Gson();
                    // TypeToken keeps the List<Province> element type that erasure would lose, so
                    // Gson builds Province objects rather than generic maps.
                    List<Province> pvds = gson.fromJson(stringRespond.data, new TypeToken<List<Province>>() {
                    }.getType());
                    getView().onGetCityList(pvds);
                }
            }
        });
    }
}
