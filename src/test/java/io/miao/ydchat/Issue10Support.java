package io.miao.ydchat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.beans.LoginResult;

/**
 * Signs a user in as the code login does (VerifyCaptchaPresenter): SMS code from the server, login,
 * then the token and user stored through UserManager.
 */
final class Issue10Support {
    private Issue10Support() {
    }

    /** The server's "data" of an answer. */
    static JsonObject answer(String path, String json) throws Exception {
        return JsonParser.parseString(StandIn.post(path, json)).getAsJsonObject();
    }

    /** Gives the user the fields (admin call), then signs in as them. */
    static void login(String phone, String adminFields) throws Exception {
        StandIn.start();
        UserManager.get().logout();
        // the tap guard's last-tap time is static and the clock restarts with each test
        java.lang.reflect.Field last = Class.forName("io.miao.ydchat.tools.FastClickDetector").getDeclaredField("lastTriggeredTimeMillis");
        last.setAccessible(true);
        last.setLong(null, 0L);
        StandIn.post("admin/setUser", "{\"phone\":\"" + phone + "\"" + (adminFields.isEmpty() ? "" : "," + adminFields) + "}");
        StandIn.post("sendCaptcha", "{\"mobile\":\"" + phone + "\"}");
        String code = answer("admin/captcha", "{\"mobile\":\"" + phone + "\"}").get("data").getAsString();
        JsonObject data = answer("login", "{\"mobile\":\"" + phone + "\",\"validateCode\":\"" + code + "\"}").getAsJsonObject("data");
        LoginResult result = new Gson().fromJson(data, LoginResult.class);
        UserManager.get().saveToken(result.t);
        UserManager.get().updateUser(result.user);
        UserManager.get().login(result.t);
    }

    /** An app call made as the signed-in user (the token goes in header "t"); its "data". */
    static com.google.gson.JsonElement call(String method, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("ydchat.server") + "/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("t", UserManager.get().getToken());
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String out = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return JsonParser.parseString(out).getAsJsonObject().get("data");
    }

    /** The user as the server holds it (admin/users), or null when the server no longer knows it. */
    static JsonObject serverUser(String phone) throws Exception {
        for (com.google.gson.JsonElement e : answer("admin/users", "{}").getAsJsonArray("data")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("mobile") && phone.equals(u.get("mobile").getAsString())) return u;
        }
        return null;
    }
}
