/*
 * Fetches one page of the blocked-user list for a BlackView. getBlackList builds a paged request,
 * queues it through addTask, and on a successful response deserializes the data string into a list
 * of BlackListBean for the caller's callback. On failure the response's own message is shown and
 * the callback is not called.
 */
package io.miao.ydchat.ui.home.home4.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.bean.BlackListBean;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;

public class BlackPresenter extends BasePresenter<Home4Contract.BlackView> {

    public void getBlackList(int pageNumber, Callback1<List<BlackListBean>> callback1) {
        // The page index is sent as given, with no range check, and every page asks for 15 items.
        JSONReqParams params = JSONReqParams.construct()
                .put("current", pageNumber)
                .put("size", 15);
        addTask(
                RetrofitUtil.service().getBlackList(
                        params.getEncryptedJSONString(),
                        params.getMap()),
                result -> {
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        // The anonymous TypeToken subclass keeps the generic List<BlackListBean>
                        // type at runtime so Gson can build the list; a null parse result is
                        // passed on to the callback as is.
                        callback1.callback(new Gson().fromJson(respond.data, new TypeToken<List<BlackListBean>>() {
                        }.getType()));
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }

}
