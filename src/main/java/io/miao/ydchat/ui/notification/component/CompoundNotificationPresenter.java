/*
 * Presenter that loads and clears notifications for its bound view. Each method builds JSON
 * parameters and queues the request through addTask. On response it parses the result with
 * StringRespond, then either calls back the view or shows the server's message on failure.
 */
package io.miao.ydchat.ui.notification.component;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class CompoundNotificationPresenter extends BasePresenter<NotificationContract.CompoundNotificationView> {

    public void getNotifications(Integer[] types, int page) {
        // Pages are requested 20 items at a time, with current set to the page index passed in.
        JSONReqParams params = JSONReqParams.construct()
                .put("type", null)
                .put("current", page)
                .put("size", 20);
        addTask(RetrofitUtil.service().getUserNotifys(
                params.getEncryptedJSONString(), params.getMap()), response -> {
            StringRespond data = StringRespond.parse(response, getView());
            if (data.isOK()) {
                List<CompoundNotification> notifications = new Gson()
                        .fromJson(data.data, new TypeToken<List<CompoundNotification>>() {
                        }.getType());
                getView().onGetNotifications(avoidNull(notifications));
            } else data.showMessage();
        });
    }

    public void clearNotifications(Integer[] types) {
        JSONReqParams params = JSONReqParams.construct().put("type", null);
        // The loading indicator is shown before the request and hidden first thing in the response
        // callback, before the result is checked, so it goes away whether or not the server
        // reports success.
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().clearNotify(
                params.getEncryptedJSONString(), params.getMap()), response -> {
            getView().hideInvisibleLoading();
            StringRespond data = StringRespond.parse(response, getView());
            if (data.isOK()) {
                getView().onClearNotifications();
            } else data.showMessage();
        });
    }
}
