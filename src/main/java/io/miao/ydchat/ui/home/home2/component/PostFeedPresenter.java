/*
 * Publishes a new moment with text, an image string and a content type, adding location only when
 * geo info is given, and reports the outcome as a number.
 */
package io.miao.ydchat.ui.home.home2.component;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home2.beans.GeoInfo;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

public class PostFeedPresenter extends BasePresenter<Home2Contract.PostFeedView> {

    /**
     * Callback codes: 1 after a success, once the server message is shown; 2 for answer code
     * 10601; 3 for answer code 10509. Any other failure shows msg as a toast and gives no
     * callback. The visible loading is hidden before any of these.
     */
    public void post(String content, String imgStr,int contentType, GeoInfo geoInfo, Callback1<Integer> callback){
        JSONReqParams params =JSONReqParams.construct()
                .put("content",content)
                .put("imgs",imgStr)
                .put("contentType",contentType);
        // A null geoInfo sends no cityName, longitude or latitude.
        if (geoInfo != null) {
            params.put("cityName", geoInfo.address)
                    .put("longitude", geoInfo.longitude)
                    .put("latitude", geoInfo.latitude);
        }

        getView().showLoading();
        addTask(service().releaseMoment(
                params.getEncryptedJSONString(),
                params.getMap()
        ),serverAnswerString -> {
            getView().hideLoading();
            StringRespond respond=StringRespond.parse(serverAnswerString,getView());
            if(respond.isOK()){
                respond.showMessage();
                callback.callback(1);
            }else if(respond.code == 10601) {
                callback.callback(2);
            }else if(respond.code == 10509) {
                callback.callback(3);
            }
            else{
                ToastHelper.show(respond.msg);
            }
        });
    }

}
