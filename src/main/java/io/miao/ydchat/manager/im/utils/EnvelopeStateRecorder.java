package io.miao.ydchat.manager.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.manager.im.beans.EnvelopeState;
import io.miao.ydchat.manager.im.events.UpdateEnvelopeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Remembers, per red envelope (bonusId), whether it is all picked, picked by me or expired, so
 * the envelope bubbles can show it. The states belong to the logged-in user and are kept in
 * SharedPreferences. Every change posts UpdateEnvelopeEvent so open chats redraw.
 */
public final class EnvelopeStateRecorder {
    private static final EnvelopeStateRecorder instance = new EnvelopeStateRecorder();
    private static final String PREFS = "im_envelope_states";

    private final Gson gson = new Gson();
    private Map<String, EnvelopeState> states = new HashMap<>();
    private String loadedFor;

    private EnvelopeStateRecorder() {
    }

    public static EnvelopeStateRecorder get() {
        return instance;
    }

    /**
     * Never null: an envelope without a record reads as not picked and not expired.
     */
    public synchronized EnvelopeState getEnvelopeState(String bonusId) {
        ensureLoaded();
        EnvelopeState state = bonusId == null ? null : states.get(bonusId);
        return state != null ? state : new EnvelopeState(bonusId, false, false, false);
    }

    public void setEnvelopeState(String bonusId, boolean isAllPicked, boolean isIPicked, boolean isExpired) {
        if (bonusId == null) return;
        synchronized (this) {
            ensureLoaded();
            states.put(bonusId, new EnvelopeState(bonusId, isAllPicked, isIPicked, isExpired));
            save();
        }
        EventBus.getDefault().post(new UpdateEnvelopeEvent());
    }

    private static SharedPreferences prefs() {
        Context context = QApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void ensureLoaded() {
        String uid = MessageCounter.currentUserId();
        if (uid.equals(loadedFor)) return;
        loadedFor = uid;
        states = new HashMap<>();
        SharedPreferences p = prefs();
        String json = p == null ? null : p.getString(uid, null);
        if (json == null) return;
        try {
            Map<String, EnvelopeState> saved = gson.fromJson(json, new TypeToken<HashMap<String, EnvelopeState>>() {
            }.getType());
            if (saved != null) states = saved;
        } catch (JsonSyntaxException e) {
            states = new HashMap<>();
        }
    }

    private void save() {
        SharedPreferences p = prefs();
        if (p == null || loadedFor == null) return;
        p.edit().putString(loadedFor, gson.toJson(states)).apply();
    }
}
