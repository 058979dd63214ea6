package io.miao.ydchat;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.beans.LoginResult;
import io.miao.ydchat.ui.home.MainActivity;
import io.miao.ydchat.ui.home.SplashActivity;

import org.robolectric.Robolectric;
import org.torletor.core.base.utils.ActivityStackManager;

import static org.junit.Assert.assertEquals;

/**
 * Signs a user in through the stand-in server (SMS code, login) and stores the session as the
 * captcha login screen does, then starts the app from its launcher.
 */
final class Issue5Support {
    private Issue5Support() {
    }

    /** Sets the user's fields on the server (creating it), then signs it in; returns its userId. */
    static String login(String phone, String fieldsJson) throws Exception {
        StandIn.start();
        UserManager.get().logout();
        JsonObject fields = JsonParser.parseString(fieldsJson).getAsJsonObject();
        fields.addProperty("phone", phone);
        StandIn.post("admin/setUser", fields.toString());
        StandIn.post("sendCaptcha", "{\"mobile\":\"" + phone + "\"}");
        String code = data(StandIn.post("admin/captcha", "{\"mobile\":\"" + phone + "\"}")).getAsString();
        String login = StandIn.post("login", "{\"mobile\":\"" + phone + "\",\"validateCode\":\"" + code + "\"}");
        LoginResult result = new Gson().fromJson(data(login), LoginResult.class);
        UserManager.get().saveToken(result.t);
        UserManager.get().updateUser(result.user);
        UserManager.get().login(result.t);
        return result.user.userId;
    }

    /** Starts the app from its launcher and opens the screen it leads to, which must be MainActivity. */
    static MainActivity startToMain() throws Exception {
        AppPreference.get().setSignWithVersion("show_agreement", false);
        // a home screen left open by an earlier test would keep the splash from opening another
        ActivityStackManager.closeAllActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("io.miao.ydchat.ARGUMENT.NEED_REBOOT", true)).setup().get();
        Intent next = StandIn.waitForStarted(splash, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return StandIn.launch(next);
    }

    static com.google.gson.JsonElement data(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().get("data");
    }
}
