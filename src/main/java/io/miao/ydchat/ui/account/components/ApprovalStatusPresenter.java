/*
 * Fetches data for the approval-status screen from two endpoints that take no parameters, each
 * sent as the pair from NoneParam.getPair. Both methods hand a successful result to the caller's
 * callback and, on a failed response, show the server's message instead of calling back.
 */
package io.miao.ydchat.ui.account.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.NoneParam;

public class ApprovalStatusPresenter extends BasePresenter<AccountContract.ApprovalStatusView> {
    public void getUserInfo(Callback1<LoggedInUser> callback) {
        Pair<String, Map<String, String>> data = NoneParam.getPair();
        addTask(RetrofitUtil.service().getMyUserDetail(data.first, data.second), response -> {
            StringRespond respond = StringRespond.parse(response, getView());

            if (respond.isOK()) {
                // The user is parsed from the response's data string but, unlike the basic-info
                // presenter, is not stored in UserManager; a null parse skips the callback.
                LoggedInUser user = new Gson().fromJson(respond.data, LoggedInUser.class);
                if( user != null)
                    callback.callback(user);
            } else{
                respond.showMessage();
            }
        });
    }


    public void getMyAuditFailRemark(Callback1<String> callback) {
        Pair<String, Map<String, String>> data = NoneParam.getPair();
        addTask(RetrofitUtil.service().getMyAuditFailRemak(data.first, data.second), response -> {
            StringRespond respond = StringRespond.parse(response, getView());
            if (respond.isOK()) {
                // The raw data string is passed on unparsed.
                callback.callback(respond.data);
            } else{
                respond.showMessage();
            }
        });
    }

}
