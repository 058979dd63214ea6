/*
 * Singleton that wraps user-related network requests. Each method builds request parameters (a
 * JSONReqParams, or NoneParam's empty pair), hands the service() call to the inherited addTask,
 * and in the response lambda parses the raw result with StringRespond.parse. When isOK() holds,
 * the data field is read, usually through Gson, and the caller's callback runs; otherwise the
 * method shows the server message, shows a toast, or does nothing. Callbacks therefore fire only
 * on success, and callers get no signal on failure.
 */
package io.miao.ydchat.ui.user.tools;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.VisiterBean;
import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.im.base.BaseExecutor;
import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.interfaces.Callback2;
import io.miao.ydchat.ui.home.home2.beans.GeoInfo;
import io.miao.ydchat.ui.user.beans.ChatUnlock;

import java.util.Map;

import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.ToastHelper;

/**
 * 与用户模块相关的网络调用
 */
public class UserExecutor extends BaseExecutor {
    /**
     * Eagerly created; the private constructor leaves get() as the only access path.
     */
    private static final UserExecutor instance = new UserExecutor();

    private UserExecutor() {

    }

    public static UserExecutor get() {
        return instance;
    }

    /**
     * Registers a custom emoji by id and URL. The response must deserialize to a non-null Emotion
     * before the no-argument callback runs, but the parsed object is not passed on; a null parse
     * shows a failure toast instead.
     */
    public void addEmotion(Context context,String emotionId,String emotionUrl,Callback callback){
        JSONReqParams params = JSONReqParams.construct()
                .put("emojiId",emotionId)
                .put("emojiUrl",emotionUrl);
        addTask(context, true,
                service().addCustomEmoji(params.getEncryptedJSONString(),
                        params.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        Emotion emotion = new Gson().fromJson(respond.data,Emotion.class);
                        if(emotion != null){
                            callback.callback();
                        }else{
                            ToastHelper.show("表情添加失败");
                        }
                    }else{
                        respond.showMessage();
                    }

                });
    }

    /**
     * Two-step lookup: fetches the target user's detail, and calls getMyInfo only if that parses
     * to a non-null ProfileUser. The callback then receives the current user's status together
     * with the message from the first, target-user response. A failed first request is silent, and
     * the ProfileUser itself is discarded.
     */
    public void getUserInfo(Context context, String userId, Callback2<Integer, String> callback) {
        //先获取目标用户信息
        final JSONReqParams parser = JSONReqParams.construct()
                .put("userId", userId);
        addTask(context, true,
                service().getUserDetail(parser.getEncryptedJSONString(),
                        parser.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        ProfileUser user = new Gson().fromJson(respond.data, ProfileUser.class);
                        if (user != null) {
                            // The status comes from a second request made after the first
                            // succeeds, so the callback runs only after both round trips.
                            getMyInfo(context, new Callback1<Integer>() {
                                @Override
                                public void callback(Integer status) {
                                    callback.callback(status,respond.msg);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 获取当前用户信息
     *
     * @param callback 成功回调
     */
    public void getMyInfo(Context context, Callback1<Integer> callback) {
        // There is no request body, so the shared empty parameter pair from NoneParam is sent.
        Pair<String, Map<String, Object>> pair = NoneParam.getPair();
        // This request and getUserDetailTimes pass false as addTask's second argument, where the
        // other methods pass true.
        addTask(context, false,
                service().getMyUserDetail(pair.first, pair.second),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        // Only the status field of the logged-in user reaches the caller; a null
                        // parse ends without a callback or a toast.
                        final LoggedInUser user = new Gson().fromJson(respond.data, LoggedInUser.class);
                        if (user != null) {
                            callback.callback(user.status);
                        }
                    } else {
                        // Unlike getUserDetailTimes, a non-OK result here surfaces respond.msg as
                        // a toast.
                        ToastHelper.show(respond.msg);
                    }
                });
    }

    /**
     * 获得他人访问 时间 次数
     *
     * @param userId
     */
    public void getUserDetailTimes(Context context, String userId, Callback1<VisiterBean> callback) {
        // Sends the viewed user's id; both a non-OK response and a null VisiterBean end without
        // any callback or message.
        final JSONReqParams parser = JSONReqParams.construct()
                .put("userId", userId);
        addTask(context, false,
                service().getUserDetailTimes(parser.getEncryptedJSONString(),
                        parser.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        VisiterBean bean = new Gson().fromJson(respond.data, VisiterBean.class);
                        if (bean != null) {
                            callback.callback(bean);
                        }
                    }
                });
    }

    /**
     * 获取审核失败原因
     *
     * @param callback
     */
    public void getUserInfoFailReason(Context context, Callback1<String> callback) {
        Pair<String, Map<String, Object>> pair = NoneParam.getPair();
        addTask(context, true,
                service().getMyAuditFailRemak(pair.first, pair.second),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        // The raw data string is the reason text itself and is passed through
                        // without Gson parsing.
                        callback.callback(respond.data);
                    } else {
                        ToastHelper.show(respond.msg);
                    }


                });
    }

    /**
     * 解锁微信
     *
     * @param isConsumeIntegral 是否消耗积分
     * @param userId     对方用户id
     * @param callback
     */
    public void unlockWeChat(Context context, boolean isConsumeIntegral, String userId, Callback callback) {
        // The boolean is sent as an integer: true becomes isConsumeIntegral=1, false becomes 0.
        final JSONReqParams parser = JSONReqParams.construct()
                .put("isConsumeIntegral",isConsumeIntegral?1:0)
                .put("userId", userId);
        addTask(context, true,
                service().unlockWeChat(parser.getEncryptedJSONString(),
                        parser.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }


                });
    }

    /**
     * 解锁文章
     *
     * @param isConsumeIntegral 未发送给服务端
     * @param content    文章内容
     * @param callback
     */
    public void unlockArticle(Context context, boolean isConsumeIntegral, String content,
                              String imgs, int contentType,
                              GeoInfo geoInfo, Callback callback) {
        final JSONReqParams parser = JSONReqParams.construct()
                .put("content", content)
                .put("imgs", imgs)
                .put("contentType", contentType);
        // Location fields are added only when geoInfo is present; with a null geoInfo the request
        // carries just content, imgs and contentType.
        if (geoInfo != null) {
            parser.put("cityName", geoInfo.address)
                    .put("longitude", geoInfo.longitude)
                    .put("latitude", geoInfo.latitude);
        }
        addTask(context, true,
                service().unlockArticle(parser.getEncryptedJSONString(),
                        parser.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }


                });


    }

    /**
     * 与用户建立聊天
     *
     * @param isConsumeIntegral 是否消耗积分
     * @param userId            用户id
     * @param callback
     */
    public void unlockChat(Context context,boolean isConsumeIntegral, String userId, Callback callback) {
        final JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);
        // Encoded as 1 or 0, the same way as in unlockWeChat.
        params.put("isConsumeIntegral",isConsumeIntegral?1:0);
        addTask(context, true,
                service().unlockChat(params.getEncryptedJSONString(), params.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                });


    }

    /**
     * 获得当天剩余沟通次数
     */
    public void getTimesOfChatRemaining(Context context, Callback1<ChatUnlock> callback) {
        Pair<String, Map<String, Object>> pair = NoneParam.getPair();
        addTask(context, true,
                service().getTodayChatCount(pair.first, pair.second),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        // Unlike the other parsers here, the Gson result is passed on without a
                        // null check, so the callback must accept a null ChatUnlock when data is
                        // empty.
                        callback.callback(new Gson().fromJson(respond.data, ChatUnlock.class));
                    } else {
                        respond.showMessage();
                    }
                });


    }

    /**
     * 是否可以沟通
     */
    public void isCanChat(Context context, String userId, Callback callback) {
        // Success itself is the answer: the callback runs only when the server reports OK, and a
        // refusal just shows the server message.
        JSONReqParams params = JSONReqParams.construct()
                .put("userId", userId);
        addTask(context, true,
                service().isCanChat(params.getEncryptedJSONString(),
                        params.getMap()),
                res -> {
                    StringRespond respond = StringRespond.parse(res, context);
                    if (respond.isOK()) {
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }


                });

    }

}
