/*
 * Loads the user's three privacy flags from the server and pushes them to the view as a Privacy
 * object. Saving new flags triggers a fresh load, so the view always renders the server's stored
 * state rather than local input.
 */
package io.miao.ydchat.ui.app.components;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.app.beans.Privacy;

import java.util.Map;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;

public class PrivacySettingPresenter extends BasePresenter<AppContract.PrivacySettingView> {

    public void getPrivacySetting() {
        Pair<String, Map<String, String>> params = NoneParam.getPair();
        getView().showInvisibleLoading();
        addTask(RetrofitUtil.service().getPrivacySetting(params.first, params.second), s -> {
            getView().hideInvisibleLoading();
            StringRespond respond = StringRespond.parse(s, getView());
            if (respond.isOK()) {
                // Gson fills Privacy by field name, so the JSON keys must match hideOnline,
                // hideFootprint and lockPhotos. A key that is absent leaves its field at 0, which
                // reads as unchecked.
                Privacy privacy = new Gson().fromJson(respond.data, Privacy.class);
                getView().onGetPrivacyInfo(privacy);
            } else {
                respond.showMessage();
            }
        });
    }

    /**
     * Pass Privacy.checked or Privacy.unchecked for each flag. All three are sent together, so
     * every call must carry the current value even of flags that are not changing.
     */
    public void settingPrivacy(int hideOnline, int hideFootprint, int lockPhotos) {
        JSONReqParams params = JSONReqParams.construct()
                .put("hideOnline", hideOnline)
                .put("hideFootprint", hideFootprint)
                .put("lockPhotos", lockPhotos);
        addTask(RetrofitUtil.service().privacySetting(params.getEncryptedJSONString(), params.getMap()), s -> {
            StringRespond respond = StringRespond.parse(s, getView());
            if (respond.isOK()) {
                // On success the settings are reloaded, and the view is updated through
                // onGetPrivacyInfo. Nothing is shown while saving itself, but the reload shows
                // invisible loading.
                getPrivacySetting();
            } else {
                respond.showMessage();
            }
        });
    }
}
