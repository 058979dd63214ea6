package io.miao.ydchat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfigManager;
import io.miao.ydchat.manager.config.ServerConfigParser;
import io.miao.ydchat.ui.account.beans.LoginResult;

/**
 * Shared steps for the feed tests: the config as the splash screen loads it, and a code login as
 * the captcha screen does it (token and user stored through UserManager).
 */
public final class Issue7Support {
    private Issue7Support() {
    }

    /** The "data" of a server answer, as text (JSON for objects and arrays). */
    public static String data(String answer) {
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        return o.get("data").isJsonPrimitive() ? o.get("data").getAsString() : o.get("data").toString();
    }

    /** Calls an API method as the user with this token (for setting up data, not for the checks). */
    public static String api(String token, String method, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("ydchat.server") + "/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("t", token);
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Logs the user with this phone in; returns the session token. */
    public static String login(String phone) throws Exception {
        StandIn.start();
        String config = data(StandIn.post("getConfig", "{}"));
        ServerConfigManager.saveConfigJSON(config);
        ServerConfigParser.parse(config);
        UserManager.get().logout();
        StandIn.post("sendCaptcha", "{\"mobile\":\"" + phone + "\"}");
        String code = data(StandIn.post("admin/captcha", "{\"mobile\":\"" + phone + "\"}"));
        String answer = StandIn.post("login", "{\"mobile\":\"" + phone + "\",\"validateCode\":\"" + code + "\"}");
        LoginResult result = new Gson().fromJson(data(answer), LoginResult.class);
        UserManager.get().saveToken(result.t);
        UserManager.get().updateUser(result.user);
        UserManager.get().login(result.t);
        return result.t;
    }
}
