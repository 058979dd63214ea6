package io.miao.ydchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.core.util.Pair;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Map;

import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfigParser;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.ui.account.beans.LoginResult;

import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.network.utils.NoneParam;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a user in as the captcha login screen does (send code, read it from the server's admin
 * hook, log in, store token and user through UserManager), after loading the server config as
 * the splash screen does.
 */
public final class Issue6Support {
    private Issue6Support() {
    }

    /** Sets fields of a user (registering the number if new) and returns the server's answer data. */
    public static JsonObject setUser(String phone, String fields) throws Exception {
        String json = "{\"phone\":\"" + phone + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}";
        return JsonParser.parseString(StandIn.post("admin/setUser", json)).getAsJsonObject().getAsJsonObject("data");
    }

    public static String userId(String phone) throws Exception {
        return setUser(phone, "").get("userId").getAsString();
    }

    /** Logs out whoever is signed in, then signs the given number in; returns its user id. */
    public static String login(String phone) throws Exception {
        StandIn.start();
        Pair<String, Map<String, String>> none = NoneParam.getPair();
        StringRespond config = StringRespond.parse(RetrofitUtil.service().getConfig(none.first, none.second).blockingFirst(), (Context) null);
        ServerConfigParser.parse(config.data);

        UserManager.get().logout();
        JSONReqParams send = JSONReqParams.construct().put("mobile", phone);
        RetrofitUtil.service().sendCaptcha(send.getEncryptedJSONString(), send.getMap()).blockingFirst();
        String code = JsonParser.parseString(StandIn.post("admin/captcha", "{\"mobile\":\"" + phone + "\"}"))
                .getAsJsonObject().get("data").getAsString();
        JSONReqParams params = JSONReqParams.construct().put("mobile", phone).put("validateCode", code);
        StringRespond respond = StringRespond.parse(RetrofitUtil.service().login(params.getEncryptedJSONString(), params.getMap()).blockingFirst(), (Context) null);
        LoginResult result = new Gson().fromJson(respond.data, LoginResult.class);
        UserManager.get().saveToken(result.t);
        UserManager.get().updateUser(result.user);
        UserManager.get().login(result.t);
        return result.user.userId;
    }

    /** The user's profile as the signed-in user sees it now (not counted as a visit). */
    public static JsonObject profile(String userId) {
        JSONReqParams params = JSONReqParams.construct().put("userId", userId).put("isHideVisitor", 1);
        String res = RetrofitUtil.service().getUserDetail(params.getEncryptedJSONString(), params.getMap()).blockingFirst();
        return JsonParser.parseString(res).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Opens a user's profile from the host screen as a user card does, confirming the daily
     * view prompt if it shows, and returns the profile screen once it shows the nickname.
     */
    public static Activity openProfile(Activity host, String userId, String nickname) throws Exception {
        PageGuider.userDetails(host, userId);
        Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null
                || (StandIn.latestDialog() != null && StandIn.latestDialog().isShowing()
                && StandIn.latestDialog().findViewById(R.id.ly_Positive) != null), 10000);
        if (next[0] == null) {
            tap(StandIn.latestDialog().findViewById(R.id.ly_Positive));
            next[0] = StandIn.waitForStarted(host, 10000);
        }
        Activity profile = StandIn.launch(next[0]);
        TextView name = profile.findViewById(R.id.nickname);
        StandIn.waitUntil(() -> nickname.contentEquals(name.getText()), 10000);
        return profile;
    }

    /** Clicks a view as a user would: not within the app's fast-click guard (350 ms) of the last click. */
    public static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(400);
        view.performClick();
    }

    /** Waits for a showing dialog that holds the given view, and returns that view. */
    public static View inDialog(int viewId) {
        View[] found = new View[1];
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing()
                && (found[0] = StandIn.latestDialog().findViewById(viewId)) != null && found[0].isShown(), 10000);
        return found[0];
    }

    /** Waits for a showing dialog with the given text, and returns that text's view. */
    public static View inDialog(String text) {
        View[] found = new View[1];
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing()
                && (found[0] = StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), text)) != null, 10000);
        return found[0];
    }
}
