/*
 * Backs the first home tab. updateLocation reports the chosen city and the current coordinates to
 * the server, and getUsers pages through a user list filtered by search type, sex, position and an
 * optional city. Both read coordinates from AMapGaoDeUtils as a two-element array with latitude
 * first, and both send encrypted JSON built by JSONReqParams.
 */
package io.miao.ydchat.ui.home.components.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;
import io.miao.ydchat.ui.home.components.contract.HomeContract;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class Home1Presenter extends BasePresenter<HomeContract.Home1View> {

    public void updateLocation(ServerArea cityBean) {
        // A null city sends nothing. The response to the request is ignored, so this call is
        // fire-and-forget.
        if (cityBean == null) return;

        String[] coordinates = AMapGaoDeUtils.getCoordinates();

        JSONReqParams params = JSONReqParams.construct()
                .put("cityId", cityBean.id)
                .put("cityName", cityBean.cityName)
                .put("latitude", coordinates[0])
                .put("longitude", coordinates[1]);
        // 更新城市id
        addTask(RetrofitUtil.service().updateUserInfo(params.getEncryptedJSONString(), params.getMap()), (respond) -> {
        });

    }

    public void getUsers(String searchType, int current, ServerArea cityBean, Callback1<List<ProfileUser>> callback1) {
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        // current is the page index and size fixes 40 users per page. sex is the signed-in user's
        // sex passed through Genders.reverseGender, so UserManager must already hold a user.
        JSONReqParams params = JSONReqParams.construct()
                .put("searchType", searchType)
                .put("sex", Genders.reverseGender(UserManager.get().getUser().sex))
                .put("latitude", coordinates[0])
                .put("longitude", coordinates[1])
                .put("current", current)
                .put("size", 40);
        // 如果选择到了城市，那么作为参数传递
        if (cityBean != null) {
            params.put("cityId", cityBean.id);
        }
        // 加载数据
        addTask(RetrofitUtil.service().getUserList(params.getEncryptedJSONString(), params.getMap()), respond -> {
            StringRespond stringRespond = StringRespond.parse(respond, getView());
            if (stringRespond.isOK()) {
                List<ProfileUser> userList = new Gson().fromJson(stringRespond.data, new TypeToken<List<ProfileUser>>() {
                }.getType());
                // A null parse becomes an empty list, so callback1 never receives null. On a
                // non-OK status only the message is shown and callback1 is skipped.
                callback1.callback(userList!=null?userList:new ArrayList<>());
            } else {
                stringRespond.showMessage();
            }
        });
    }
}
