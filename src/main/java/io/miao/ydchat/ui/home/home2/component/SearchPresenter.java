/*
 * Sends a user search by nickname, together with the device's coordinates, and hands the parsed
 * list of users to the search view. The parameters go out both as an encrypted JSON string and as
 * a plain map. A failed response is shown to the user as a message instead of reaching the view.
 */
package io.miao.ydchat.ui.home.home2.component;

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

public class SearchPresenter extends BasePresenter<Home2Contract.SearchView> {

    public void searchUser(String nickname){
        String coordinates[] = AMapGaoDeUtils.getCoordinates();
        // When a coordinate is missing it is sent as "0.0", so the request always carries both
        // fields. Index 0 is sent as latitude and index 1 as longitude.
        if(coordinates[0] == null) coordinates[0] = "0.0";
        if(coordinates[1] == null) coordinates[1] = "0.0";

        JSONReqParams json = JSONReqParams.construct()
                .put("nickname", nickname)
                .put("latitude", coordinates[0])
                .put("longitude", coordinates[1]);

        addTask(RetrofitUtil.service().searchUser(json.getEncryptedJSONString(), json.getMap()), t -> {
            StringRespond respond = StringRespond.parse(t, getView());
            if(respond.isOK()){
                List<ProfileUser> result = new Gson().fromJson(respond.data, new TypeToken<List<ProfileUser>>(){}.getType());
                // Gson returns null when the data is null or empty, so this keeps the view from
                // ever receiving a null list.
                if(result == null) result = new ArrayList<>();

                getView().getSearchResult(result);
            } else {
                respond.showMessage();
            }
        });

    }

}
