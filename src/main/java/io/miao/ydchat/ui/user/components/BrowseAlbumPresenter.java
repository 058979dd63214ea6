/*
 * Checks and records access to album photos through the network service. getPhotoAccess sends the
 * photo ids, parses the reply into MediaState entries and tells the callback whether the first
 * photo is still unviewed. setPhotoViewed marks a photo as viewed and shows the server message
 * only on failure. Both pass their request to addTask, and the reply lambda parses the response
 * with StringRespond against the current view.
 */
package io.miao.ydchat.ui.user.components;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.user.beans.MediaState;

import java.util.List;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.network.utils.JSONReqParams;

public class BrowseAlbumPresenter extends BasePresenter<UserContract.BrowseAlbumView> {

    public void getPhotoAccess(String photoIds, final Callback1<Boolean> callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("photoIds", photoIds);

        addTask(
                service().getPhotosAccess(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    // When the reply is not OK, the callback is never invoked, so the caller gets
                    // no answer.
                    StringRespond authResult = StringRespond.parse(respond, getView());
                    if (authResult.isOK()) {

                        TypeToken<List<MediaState>> type = new TypeToken<List<MediaState>>(){};
                        List<MediaState> mediaList = new Gson().fromJson(authResult.data, type.getType());
                        // A missing or empty list counts as accessible, so the callback gets true.
                        mediaList = avoidNull(mediaList);
                        if (mediaList.isEmpty()) {
                            callback.callback(true);
                            return;
                        }

                        // 首张图片未查看时才可访问
                        callback.callback(!mediaList.get(0).isViewed());
                    }
                }
        );
    }

    public void setPhotoViewed(String photoId) {
        JSONReqParams params = JSONReqParams.construct()
                .put("photoId", photoId);

        addTask(
                service().checkPhotosImg(params.getEncryptedJSONString(), params.getMap()),
                respond -> {
                    StringRespond authResult = StringRespond.parse(respond, getView());
                    // Success is silent; only a failure shows the server message.
                    if (!authResult.isOK()) {
                        authResult.showMessage();
                    }
                }
        );
    }
}
