/*
 * Asks the server whether the current user may chat with a given user and reduces the answer to a
 * boolean. It also inherits UserPresenter's profile requests, and wraps the check in an invisible
 * loading state that is cleared before the response is parsed.
 */
package io.miao.ydchat.ui.home.home4.components;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import org.torletor.core.network.utils.JSONReqParams;

public class SessionPresenter extends UserPresenter<SessionContract.SessionView> {


    public void userIsCanChat(String userId, Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);
        showInvisibleLoading();
        addTask(
                service().userIsCanChat(params.getEncryptedJSONString(), params.getMap()),
                result -> {
                    hideInvisibleLoading();
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        // Only the exact string "1" counts as allowed; any other data, for example
                        // "0" or "2", yields false.
                        if (respond.data.equals("1")) {
                            callback.callback(true);
                        } else {
                            callback.callback(false);
                        }
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }
}
