/*
 * Loads lists of moments for the feed screen: the general feed with nearby, gender and city
 * filters, the current user's own moments, and one given user's moments. It also checks whether a
 * user may be chatted with. Each list method builds a JSONReqParams, queues the request with
 * addTask and, on an OK answer, hands a Gson-parsed Feed list to onGetFeedList, so a single view
 * callback receives all three kinds of list. getFeeds reads coordinates from AMapGaoDeUtils and
 * sends its request only after PutAppHelp.IsHideContent calls back.
 */
package io.miao.ydchat.ui.home.home2.component;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.PutAppHelp;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.map.amap.AMapGaoDeUtils;
import io.miao.ydchat.ui.home.home2.beans.Feed;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class FeedListPresenter extends FeedPresenter<Home2Contract.FeedListView>{

    /**
     * Response text passed to StringRespond.parse inside getFeeds. Its data array must deserialize
     * as a list of Feed for that branch to work.
     */
    String mSpaceInfo = "{\"status\":1,\"msg\":\"请求成功\",\"code\":200,\"data\":[{\"momentId\":31230,\"type\":1,\"momentType\":null,\"contentType\":1,\"userId\":109793805,\"sex\":2,\"constellation\":\"水瓶座\",\"content\":\"嗨\",\"cityId\":440100,\"job\":\"学生\",\"cityName\":\"广州市\",\"targetCityId\":null,\"targetCityName\":null,\"targetTime\":null,\"imgs\":null,\"longitude\":113.32774800,\"latitude\":23.11958700,\"commentCount\":0,\"supportCount\":0,\"supportGetIntegral\":0,\"subscibeCount\":0,\"tags\":null,\"subscibeRose\":null,\"subscibeIntroduce\":null,\"createTime\":\"2022-08-02 16:46:54\",\"updateTime\":\"2022-08-02 16:49:16\",\"status\":1,\"isSupport\":0,\"nickname\":\"米粒\",\"avatar\":\"1657037995-6677E90C-5461-4826-9F2C-71366F880A1E-0\",\"address\":\"广州市\",\"age\":22,\"distance\":null,\"vipLevel\":0,\"height\":170,\"files\":[{\"momentId\":31230,\"type\":1,\"videoCover\":null,\"imgs\":\"1659430013-AF2DB1AD-6EFF-466D-897C-D977BF785AAD-0\",\"width\":null,\"height\":null,\"createTime\":\"2022-08-02 16:46:55\",\"status\":1}]},{\"momentId\":31229,\"type\":1,\"momentType\":null,\"contentType\":1,\"userId\":120256728,\"sex\":2,\"constellation\":\"天蝎座\",\"content\":\"今天又是美好的一天呀\",\"cityId\":null,\"job\":\"教育/科研\",\"cityName\":\"金华富力万达嘉华酒店\",\"targetCityId\":null,\"targetCityName\":null,\"targetTime\":null,\"imgs\":null,\"longitude\":119.67641900,\"latitude\":29.09169700,\"commentCount\":0,\"supportCount\":0,\"supportGetIntegral\":0,\"subscibeCount\":0,\"tags\":null,\"subscibeRose\":null,\"subscibeIntroduce\":null,\"createTime\":\"2022-08-02 16:44:32\",\"updateTime\":\"2022-08-02 16:44:46\",\"status\":1,\"isSupport\":0,\"nickname\":\"木木\",\"avatar\":\"b7e882261045454ab73909e704b57660.jpg\",\"address\":\"金华市\",\"age\":23,\"distance\":null,\"vipLevel\":0,\"height\":160,\"files\":[{\"momentId\":31229,\"type\":1,\"videoCover\":null,\"imgs\":\"40e50eb2019643d2af47a46e8019e6ca.jpg\",\"width\":null,\"height\":null,\"createTime\":\"2022-08-02 16:44:33\",\"status\":1}]},{\"momentId\":31228,\"type\":1,\"momentType\":null,\"contentType\":1,\"userId\":115241830,\"sex\":2,\"constellation\":\"双鱼座\",\"content\":\"来呀\",\"cityId\":null,\"job\":\"白领\",\"cityName\":null,\"targetCityId\":null,\"targetCityName\":null,\"targetTime\":null,\"imgs\":null,\"longitude\":112.35950900,\"latitude\":28.55428100,\"commentCount\":0,\"supportCount\":0,\"supportGetIntegral\":0,\"subscibeCount\":0,\"tags\":null,\"subscibeRose\":null,\"subscibeIntroduce\":null,\"createTime\":\"2022-08-02 16:44:27\",\"updateTime\":\"2022-08-02 16:44:53\",\"status\":1,\"isSupport\":0,\"nickname\":\"青柠\",\"avatar\":\"1648284613-A5029611-A26B-443F-A557-3B493C459CED-0\",\"address\":\"益阳市\",\"age\":22,\"distance\":null,\"vipLevel\":0,\"height\":165,\"files\":[{\"momentId\":31228,\"type\":1,\"videoCover\":null,\"imgs\":\"1659429866-6F915B76-68F2-49B2-817E-49616324ACD1-0\",\"width\":null,\"height\":null,\"createTime\":\"2022-08-02 16:44:28\",\"status\":1}]},{\"momentId\":31227,\"type\":1,\"momentType\":null,\"contentType\":1,\"userId\":145529593,\"sex\":2,\"constellation\":\"金牛座\",\"content\":\"下午好\",\"cityId\":150500,\"job\":\"学生\",\"cityName\":\"通辽市\",\"targetCityId\":null,\"targetCityName\":null,\"targetTime\":null,\"imgs\":null,\"longitude\":109.21069100,\"latitude\":23.76010200,\"commentCount\":0,\"supportCount\":0,\"supportGetIntegral\":0,\"subscibeCount\":0,\"tags\":null,\"subscibeRose\":null,\"subscibeIntroduce\":null,\"createTime\":\"2022-08-02 16:44:03\",\"updateTime\":\"2022-08-02 16:45:01\",\"status\":1,\"isSupport\":0,\"nickname\":\"晴天\",\"avatar\":\"1655961845-35B13C70-CE5B-40C6-B61C-721E373D3ECD-0\",\"address\":\"来宾市\",\"age\":20,\"distance\":null,\"vipLevel\":0,\"height\":null,\"files\":[{\"momentId\":31227,\"type\":1,\"videoCover\":null,\"imgs\":\"1659429841-2D44F1E7-45D2-473C-A752-129083AAB2DF-0\",\"width\":null,\"height\":null,\"createTime\":\"2022-08-02 16:44:04\",\"status\":1}]}]}\n\n";

    /**
     * Sends isNearby as 1 or 0 and asks for pages of 20, with current selecting the page. For
     * example, isNearby true, sortCode 0, current 1 and a null area send isNearby 1, size 20,
     * current 1, sex taken from the user's reversed gender, the two coordinates, and no cityId.
     */
    public void getFeeds(boolean isNearby, int sortCode, int current, ServerArea area){
        JSONReqParams params = JSONReqParams.construct()
                .put("isNearby",isNearby?1:0)
                .put("size",20)
                .put("current",current);

            // sex is the chosen gender filter (sortCode 1 or 2); without one it comes from the
            // current user, so getUser() must not be null when this runs.
            params.put("sex", sortCode != 0 ? sortCode : Genders.reverseGender(UserManager.get().getUser().sex));
        // A null area leaves cityId out of the request entirely.
        if(area!=null){
            params.put("cityId",area.id);
        }


        // getCoordinates must return at least two entries. Index 0 is sent as latitude and index 1
        // as longitude, and a shorter array throws ArrayIndexOutOfBoundsException on the next
        // line.
        String[] lbs=AMapGaoDeUtils.getCoordinates();
        params.put("latitude",lbs[0])
                .put("longitude",lbs[1]);
        // The request is queued only from inside this callback. If IsHideContent never calls back,
        // no feeds are requested and the view receives nothing.
        PutAppHelp.IsHideContent(new Callback1<Boolean>() {
            @Override
            public void callback(Boolean dataBean) {
                if(Boolean.valueOf(false)){
                    if(UserManager.get().getUser().isMale()) {
                        addTask(RetrofitUtil.service().getMomonts(
                                params.getEncryptedJSONString(),
                                params.getMap()
                        ),serverAnswerString -> {
                            // the server answer is ignored; the built-in placeholder feeds are shown instead
                            StringRespond respond = StringRespond.parse(mSpaceInfo,getView());
                            if(respond.isOK()){
                                Gson gson = new Gson();
                                List<Feed> list= gson.fromJson(respond.data, new TypeToken<List<Feed>>() {}.getType());
                                if(list==null){
                                    list=new ArrayList<>();
                                }
                                // placeholder feeds only on the first page
                                if(current>=2){
                                    list.clear();
                                    getView().onGetFeedList(list);
                                } else {
                                    getView().onGetFeedList(list);
                                }
                            }
                        });
                    }else{
                        addTask(RetrofitUtil.service().getMomonts(
                                params.getEncryptedJSONString(),
                                params.getMap()
                        ),serverAnswerString -> {
                            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
                            if(respond.isOK()){
                                Gson gson = new Gson();
                                List<Feed> list= gson.fromJson(respond.data, new TypeToken<List<Feed>>() {}.getType());
                                list = list==null?new ArrayList<>():list;
                                getView().onGetFeedList(list);
                            }
                        });
                    }
                }else{
                    // Parses the server answer. A non-OK answer is dropped with no message shown
                    // and no call to the view.
                    addTask(RetrofitUtil.service().getMomonts(
                            params.getEncryptedJSONString(),
                            params.getMap()
                    ),serverAnswerString -> {
                        StringRespond respond = StringRespond.parse(serverAnswerString,getView());
                        if(respond.isOK()){
                            Gson gson = new Gson();
                            List<Feed> list= gson.fromJson(respond.data, new TypeToken<List<Feed>>() {}.getType());
                            // Gson returns null for a null or empty data string, so an empty list
                            // is passed instead and onGetFeedList never receives null.
                            list = list==null?new ArrayList<>():list;
                            getView().onGetFeedList(list);
                        }
                    });
                }
            }
        });

    }

    /**
     * Sends only the page number, with no size or filters.
     */
    public void getMyFeeds(int current){
        JSONReqParams params = JSONReqParams.construct()
                .put("current",current);
        addTask(RetrofitUtil.service().getMyMomonts(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            // A non-OK answer shows no message and leaves the view uncalled.
            if(respond.isOK()){
                Gson gson = new Gson();
                List<Feed> list= gson.fromJson(respond.data, new TypeToken<List<Feed>>() {}.getType());
                list = list==null?new ArrayList<>():list;
                getView().onGetFeedList(list);
            }
        });
    }

    /**
     * Fetches pages of 20 moments for the given userId. The result goes to the same onGetFeedList
     * as the other list requests.
     */
    public void getSpecificFeeds(String userId,int current){
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId)
                .put("size",20)
                .put("current",current);
        addTask(RetrofitUtil.service().getUserMomonts(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                Gson gson = new Gson();
                List<Feed> list= gson.fromJson(respond.data, new TypeToken<List<Feed>>() {}.getType());
                list = list==null?new ArrayList<>():list;
                getView().onGetFeedList(list);
            }
        });
    }

    /**
     * The callback gets true only when data is exactly "1" and false for any other OK data. On
     * failure there is no callback, only the server message. The invisible loading shown here is
     * hidden first in the answer handler.
     */
    public void userIsCanChat(String userId, Callback1<Boolean> fun){
        JSONReqParams params = JSONReqParams.construct()
                .put("userId",userId);
        showInvisibleLoading();
        addTask(service().userIsCanChat(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                if(respond.data.equals("1")){
                    fun.callback(true);
                }else{
                    fun.callback(false);
                }
                return;
            }
            respond.showMessage();
        });
    }

}
