/*
 * Generic presenter base holding the current user's profile requests, so a subclass for any
 * BaseView type can reuse them. getMyInfo loads the profile and spreads it to event subscribers,
 * the user manager and the IM user cache; getUserConfig serves the field option lists from a
 * static cache shared across instances, fetching them on a miss. The single-field update methods
 * all funnel into one private updateUserInfo that passes every field, null except the one being
 * changed, while savePhotos sends the photo list in its own request. All requests go through
 * addTask and show the response's message on failure.
 */
package io.miao.ydchat.ui.home.home4.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.events.AuthEvent;
import io.miao.ydchat.events.ModWechatEvent;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.home.home4.beans.UserConfig;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.ToastHelper;

public class UserPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Static, so it is shared by every UserPresenter subclass instance; it is written only by a
     * successful getUserConfig and not reset anywhere in this class.
     */
    private static UserConfig userConfig;

    /**
     * Runs without any loading state and without caching; each call issues a fresh request.
     */
    public void getMyInfo(Callback1<LoggedInUser> callback) {
        Pair<String, Map<String, Object>> pair = NoneParam.getPair();
        addTask(
                RetrofitUtil.service().getMyUserDetail(pair.first, pair.second),
                result -> {
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        LoggedInUser userDetail = new Gson().fromJson(respond.data, LoggedInUser.class);
                        // A null parse result goes to the toast branch, so no event, cache update
                        // or callback happens for it.
                        if (userDetail != null) {
                            //通知改变认证状态
                            EventBus.getDefault().post(new AuthEvent(userDetail.status));
                            //通知改变微信认证状态
                            if (userDetail.status == 1){
                                // The WeChat event carries true only when status is 1 and sex
                                // equals Genders.FEMALE; status 1 with any other sex, or any other
                                // status, posts false.
                                if (userDetail.sex == Genders.FEMALE){
                                    EventBus.getDefault().post(new ModWechatEvent(true));
                                }else {
                                    EventBus.getDefault().post(new ModWechatEvent(false));
                                }
                            }else {
                                EventBus.getDefault().post(new ModWechatEvent(false));
                            }
                            // Both caches are updated before the callback, so the callback runs
                            // after they already hold the new profile.
                            UserManager.get().updateUser(userDetail);
                            // 更新本地用户缓存信息
                            UserInfoProvider.get().updateUserInfo(userDetail);
                            callback.callback(userDetail);
                        } else {
                            ToastHelper.show("未获取到用户信息");
                        }
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }

    public void getUserConfig(Callback1<UserConfig> callback) {
        // A cache hit calls back synchronously, before this method returns, with no request and no
        // loading state.
        if (userConfig != null) {
            callback.callback(userConfig);
        } else {
            // Two calls made before the first response arrives both miss the cache and each send a
            // request; the later successful response overwrites the cached value.
            Pair<String, Map<String, Object>> pair = NoneParam.getPair();
            getView().showInvisibleLoading();
            addTask(
                    RetrofitUtil.service().getUserFieldConfig(pair.first, pair.second),
                    result -> {
                        // Hidden first so the invisible loading clears on every outcome, including
                        // a null parse.
                        getView().hideInvisibleLoading();
                        StringRespond respond = StringRespond.parse(result, getView());
                        if (respond.isOK()) {
                            UserConfig userConfig = new Gson().fromJson(respond.data, UserConfig.class);
                            // A null parse ends the handler with no cache write, message or
                            // callback, so the next call sends the request again.
                            if (userConfig == null) return;
                            // The local variable shadows the static field, so the class-qualified
                            // name is needed to write the cache.
                            UserPresenter.userConfig = userConfig;
                            callback.callback(userConfig);
                        } else {
                            respond.showMessage();
                        }
                    }
            );
        }
    }

    /**
     * Avatar goes in the first position of updateUserInfo; the other seventeen values are null.
     */
    public void updateAvatar(String avatar, Callback callback) {
        updateUserInfo(
                avatar,
                null, null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Nickname takes the second position; every other field value is null.
     */
    public void updateNickname(String nickname, Callback callback) {
        updateUserInfo(
                null,
                nickname,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Birthday is the third argument, after avatar and nickname.
     */
    public void updateBirthday(String birthday, Callback callback) {
        updateUserInfo(
                null, null,
                birthday,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Signature fills the fourth position, just before coverVideo.
     */
    public void updateSignature(String signature, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                signature,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Height is the sixth argument, after coverVideo, with weight left null beside it.
     */
    public void updateHeight(String height, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                height, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Weight fills the seventh position, right after height.
     */
    public void updateWeight(String weight, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, weight,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Job is the eighth argument, first of the group of four null values in the other wrappers.
     */
    public void updateJob(String job, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                job, null, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Stature is the last of that group of four, the eleventh argument, after income and tags.
     */
    public void updateStature(String stature, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, stature,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Emotion is the twelfth argument, paired on its line with child.
     */
    public void updateEmotion(String emotion, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                emotion, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Child fills the thirteenth position, after emotion.
     */
    public void updateChild(String child, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, child,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Education is the fourteenth argument, sent under the key education.
     */
    public void updateEducation(String education, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                education,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Income sits in the ninth position, between job and tags.
     */
    public void updateIncome(String income, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, income, null, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Smoking is the fifteenth argument.
     */
    public void updateSmoking(String smoking, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                smoking,
                null,
                null, null,
                callback
        );
    }

    /**
     * Drinking is the sixteenth argument; updateUserInfo sends it under the key drink.
     */
    public void updateDrinking(String drinking, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                drinking,
                null, null,
                callback
        );
    }

    /**
     * Takes a list rather than a string; it goes in the tenth position and updateUserInfo turns it
     * into one string with ArrayUtils.toString before sending.
     */
    public void updateTags(List<String> tags, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null,
                tags, null,
                null, null,
                null,
                null,
                null,
                null, null,
                callback
        );
    }

    /**
     * Sets both city positions, seventeen and eighteen, so the id and the display name travel in
     * the same request.
     */
    public void updateCity(String cityId, String cityName, Callback callback) {
        updateUserInfo(
                null, null,
                null,
                null,
                null,
                null, null,
                null, null, null, null,
                null, null,
                null,
                null,
                null,
                cityId, cityName,
                callback
        );
    }

    /**
     * Uses a request body from buildRequestBody instead of the encrypted-string and map pair of
     * the other calls, and shows a visible loading message rather than the invisible one.
     */
    public void savePhotos(List<QMedia> qMedias, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("photos", qMedias);
        getView().showLoading("更新中");
        addTask(
                RetrofitUtil.service().savePhotos(params.buildRequestBody()),
                result -> {
                    getView().hideLoading();
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        // The callback runs only on success; a failure shows the server message
                        // and leaves the caller waiting.
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }

    /**
     * Shared sender for all the single-field wrappers above. Its eighteen positional values are
     * mapped to request keys in a different order from the parameters, so adding a field means
     * changing this signature, the put chain and every wrapper call together.
     */
    private void updateUserInfo(
            String avatar, String nickname,
            String birthday, String signature,
            String coverVideo, String height,
            String weight, String job,
            String income, List<String> tags,
            String stature, String emotion,
            String child, String education,
            String smoking, String drinking,
            String cityId, String cityName,
            Callback callback) {
        // Tags are passed through ArrayUtils.toString with a comma separator and an identity
        // mapper, so each item is used as it is.
        JSONReqParams params = JSONReqParams.construct()
                .put("avatar", avatar)
                .put("nickname", nickname)
                .put("tags", ArrayUtils.toString(tags, ",", item -> item))
                .put("birthday", birthday)
                .put("signature", signature)
                .put("cityId", cityId)
                .put("cityName", cityName)
                .put("coverVideo", coverVideo)
                .put("height", height)
                .put("weight", weight)
                .put("job", job)
                .put("income", income)
                .put("education", education)
                .put("smoking", smoking)
                .put("drink", drinking)
                .put("child", child)
                .put("emotion", emotion)
                .put("stature", stature);
        // Hidden as the first step of the result handler, so it clears whether the response
        // succeeds or fails.
        getView().showInvisibleLoading();
        addTask(
                RetrofitUtil.service().updateUserInfo(params.getEncryptedJSONString(), params.getMap()),
                result -> {
                    getView().hideInvisibleLoading();
                    StringRespond respond = StringRespond.parse(result, getView());
                    if (respond.isOK()) {
                        // The callback carries no data; callers learn only that the server
                        // accepted the update.
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                }
        );
    }
}
