/*
 * Presenters for the user's custom emoji. Both fetch the list, and the manage presenter also adds,
 * deletes and pins entries. Each call goes through BasePresenter.addTask with a Retrofit request
 * and parses the reply with StringRespond. It then either hands the result to the view or shows
 * the server's message. Write calls send their fields both as an encrypted JSON string and as a
 * map from JSONReqParams.
 */
package io.miao.ydchat.manager.im.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.ToastHelper;

public class IMPresenters {
    public static class UserEmotionTabPresenter extends BasePresenter<IMContracts.UserEmotionTabView> {
        public void getEmotions() {
            // The list call carries no fields, so the empty pair from NoneParam fills both request
            // arguments.
            Pair<String, Map<String, String>> params = NoneParam.getPair();
            addTask(RetrofitUtil.service().getMyCustomEmojis(params.first, params.second),
                    o -> {
                        StringRespond result = StringRespond.parse(o, getView());
                        if (result.isOK()) {
                            // Gson returns null for a null or empty data string. That null is
                            // replaced by an empty list, so onGetEmotions never receives null.
                            List<Emotion> emotions = new Gson().fromJson(result.data, new TypeToken<List<Emotion>>() {
                            }.getType());
                            if (emotions == null) emotions = new ArrayList<>();
                            getView().onGetEmotions(emotions);
                        } else
                            result.showMessage();
                    }
            );
        }
    }

    public static class UserEmotionManagePresenter extends BasePresenter<IMContracts.UserEmotionManageView> {
        public void getEmotions() {
            Pair<String, Map<String, String>> params = NoneParam.getPair();
            addTask(RetrofitUtil.service().getMyCustomEmojis(params.first, params.second),
                    o -> {
                        StringRespond result = StringRespond.parse(o, getView());
                        if (result.isOK()) {
                            List<Emotion> emotions = new Gson().fromJson(result.data, new TypeToken<List<Emotion>>() {
                            }.getType());
                            // Same null-to-empty rule as the tab presenter.
                            if (emotions == null) emotions = new ArrayList<>();
                            getView().onGetEmotions(emotions);
                        } else
                            result.showMessage();
                    }
            );
        }

        /**
         * The stored Emotion comes back through the callback, not through the view interface.
         */
        public void addEmotion(String emojiId, String emojiUrl, Callback1<Emotion> callback) {
            JSONReqParams params = JSONReqParams.construct()
                    .put("emojiId", emojiId)
                    .put("emojiUrl", emojiUrl);
            getView().showLoading("添加到表情库");
            addTask(RetrofitUtil.service().addCustomEmoji(params.getEncryptedJSONString(), params.getMap()),
                    o -> {
                        // The loading text is hidden first in the consumer, before the status is
                        // checked, so it also closes when the server reports a failure.
                        getView().hideLoading();

                        StringRespond result = StringRespond.parse(o, getView());
                        if (result.isOK()) {
                            Emotion emotion = new Gson().fromJson(result.data, Emotion.class);
                            // An OK reply whose data maps to no Emotion is reported by toast, and
                            // the callback is not called.
                            if (emotion == null) {
                                ToastHelper.show("表情添加失败");
                                return;
                            }
                            callback.callback(emotion);
                        } else
                            result.showMessage();
                    }
            );
        }

        public void deleteEmotions(List<Emotion> emotion) {
            // Ids are joined with commas; for example, entries with ids 3 and 7 give "3,7".
            String emojiIds = ArrayUtils.toString(emotion, ",", input -> input.emojiId);
            JSONReqParams params = JSONReqParams.construct().put("emojiIds", emojiIds);
            // Invisible loading is used here, and it is hidden as soon as the reply arrives,
            // whatever its status.
            getView().showInvisibleLoading();
            addTask(RetrofitUtil.service().deleteCustomEmoji(params.getEncryptedJSONString(), params.getMap()),
                    o -> {
                        getView().hideInvisibleLoading();

                        StringRespond result = StringRespond.parse(o, getView());
                        if (result.isOK())
                            getView().onEmotionsDeleted();
                        else
                            result.showMessage();
                    }
            );
        }

        public void setTopEmotions(List<Emotion> emotion) {
            // Uses the same comma-joined id format as deleteEmotions.
            String emojiIds = ArrayUtils.toString(emotion, ",", input -> input.emojiId);
            JSONReqParams params = JSONReqParams.construct().put("emojiIds", emojiIds);
            getView().showInvisibleLoading();
            addTask(RetrofitUtil.service().topMyCustomEmoji(params.getEncryptedJSONString(), params.getMap()),
                    o -> {
                        getView().hideInvisibleLoading();

                        StringRespond result = StringRespond.parse(o,getView());
                        // onSetTopEmotions carries no data, so the view gets no updated list from
                        // this call.
                        if (result.isOK())
                            getView().onSetTopEmotions();
                        else
                            result.showMessage();
                    }
            );
        }
    }
}
