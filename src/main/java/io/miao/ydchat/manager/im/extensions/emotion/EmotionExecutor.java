/*
 * Adds a sticker to the user's own emotion collection through one shared executor. addEmotion
 * posts the sticker id and url to the server, parses the reply, and runs the caller's callback
 * only when the reply is OK and its data decodes to an Emotion. collect feeds a chat sticker
 * message into addEmotion and, on success, shows a toast and broadcasts an update event.
 */
package io.miao.ydchat.manager.im.extensions.emotion;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;

import io.miao.ydchat.R;
import io.miao.ydchat.events.UserEmotionUpdateEvent;
import io.miao.ydchat.manager.im.base.BaseExecutor;
import io.miao.ydchat.manager.im.beans.Emotion;
import io.miao.ydchat.manager.im.messages.EmotionMessage;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback;

import org.greenrobot.eventbus.EventBus;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.tools.ToastHelper;

/**
 * 表情处理
 */
public class EmotionExecutor extends BaseExecutor {
    /**
     * Built eagerly; the private constructor leaves get() as the only way to reach this instance.
     */
    private static final EmotionExecutor instance = new EmotionExecutor();

    private EmotionExecutor() {
    }

    public static EmotionExecutor get() {
        return instance;
    }

    public void addEmotion(Context context, String id, String url, Callback callback) {
        JSONReqParams params = JSONReqParams.construct()
                .put("emojiId", id)
                .put("emojiUrl", url);
        addTask(context, true, service().addCustomEmoji(params.getEncryptedJSONString(), params.getMap()),
                json -> {
                    StringRespond respond = StringRespond.parse(json, context);
                    if (respond.isOK()) {
                        // Gson returns null for null or empty data, so an OK reply without a body
                        // still counts as a failure below.
                        Emotion emotion = new Gson().fromJson(respond.data, Emotion.class);
                        if (emotion == null) {
                            ToastHelper.show("表情添加失败");
                            return;
                        }
                        callback.callback();
                    } else {
                        respond.showMessage();
                    }
                });
    }

    public void collect(View view, EmotionMessage message) {
        view.findViewById(R.id.ivEmotion);
        // A sticker tapped in the chat joins the user's own set; the sticker tab reloads.
        addEmotion(view.getContext(), message.emojiId, message.url, () -> {
            ToastHelper.show("已添加到表情库");
            EventBus.getDefault().post(new UserEmotionUpdateEvent());
        });
    }
}
