package io.miao.ydchat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.torletor.core.AppConfig;

import static org.junit.Assert.assertTrue;

/**
 * Helpers for the chat tests (issue 8): signing a user in as the code screen does, and acting as
 * another user's client with plain HTTP calls to the stand-in server.
 */
final class Issue8Support {
    private Issue8Support() {
    }

    /** A user signed in on the server with an SMS code: {"t": token, "user": {...}}. */
    static JsonObject serverLogin(String phone) throws Exception {
        StandIn.start();
        StandIn.post("sendCaptcha", "{\"mobile\":\"" + phone + "\"}");
        String code = JsonParser.parseString(StandIn.post("admin/captcha", "{\"mobile\":\"" + phone + "\"}"))
                .getAsJsonObject().get("data").getAsString();
        return data(StandIn.post("login", "{\"mobile\":\"" + phone + "\",\"validateCode\":\"" + code + "\"}"))
                .getAsJsonObject();
    }

    /**
     * Signs the app in as the code screen does (after the agreement: the IM SDK is started) and
     * waits until the chat is connected. Returns that login's token and user.
     */
    static JsonObject signIn(String phone) throws Exception {
        StandIn.start();
        UserManager.get().logout();
        if (!RongIM.isInitialized()) RongIM.init(RuntimeEnvironment.getApplication(), AppConfig.RONG_CLOUD_APP_KEY);
        JsonObject login = serverLogin(phone);
        UserManager.get().saveToken(login.get("t").getAsString());
        UserManager.get().updateUser(new Gson().fromJson(login.get("user"), LoggedInUser.class));
        UserManager.get().login(login.get("t").getAsString());
        assertTrue(StandIn.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
        return login;
    }

    /** The "data" of a server answer (fails unless code 200). */
    static com.google.gson.JsonElement data(String answer) {
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        assertTrue(answer, o.get("code").getAsInt() == 200);
        return o.get("data");
    }

    /** A request as the client of the user holding {@code token} makes it. */
    static String call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydchat.server") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("t", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }
}
