/*
 * Loads one page of users for the discovery screen. getUsers builds request parameters from the
 * device location, the signed-in user's sex and an optional city. It then picks the user-list
 * endpoint from the flag that PutAppHelp.getConfig reports and runs the call through addTask. A
 * successful reply is parsed with Gson into ProfileUser objects and passed to the caller's
 * callback; a failed reply only shows its message.
 */
package io.miao.ydchat.ui.home.home1.component;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.PutAppHelp;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class DiscoveryPresenter extends BasePresenter<Home1Contract.DiscoveryView> {

    /**
     * Holds the request that the getConfig callback builds, for addTask below to run; each
     * getUsers call replaces it.
     */
    private Observable<String> observable;

    public void getUsers(String type, int page, ServerArea area, Callback1<List<ProfileUser>> callback1) {
        String[] coordinates = AMapGaoDeUtils.getCoordinates();
        // coordinates[0] goes out as latitude and coordinates[1] as longitude, so getCoordinates
        // must return at least two entries. The sex filter is the signed-in user's own sex passed
        // through Genders.reverseGender, and the page size is fixed at 20.
        JSONReqParams params = JSONReqParams.construct()
                .put("searchType", type)
                .put("sex", Genders.reverseGender(UserManager.get().getUser().sex))
                .put("latitude", coordinates[0])
                .put("longitude", coordinates[1])
                .put("current", page).put("size", 20);

        // With no area, no cityId is sent at all.
        if (area != null)
            params.put("cityId", area.id);

        // Review builds query a separate user list endpoint
        PutAppHelp.getConfig(new Callback1<Boolean>() {
            @Override
            public void callback(Boolean isExame) {
                if (isExame) {
                    observable = RetrofitUtil.service().getExameUserList(params.getEncryptedJSONString(), params.getMap());
                }else{
                    observable = RetrofitUtil.service().getUserList(params.getEncryptedJSONString(), params.getMap());
                }
            }
        });


        addTask(observable, json -> {
            StringRespond respond = StringRespond.parse(json, getView());
            if (respond.isOK()) {
                List<ProfileUser> users = new Gson().fromJson(respond.data, new TypeToken<List<ProfileUser>>() {
                }.getType());
                // A successful reply whose data parses to null still reaches the callback as an
                // empty list, so the callback never receives null; on failure the callback is not
                // called.
                if (users == null) {
                    users = new ArrayList<>();
                }
                callback1.callback(users);
            } else
                respond.showMessage();
        });
    }
}
