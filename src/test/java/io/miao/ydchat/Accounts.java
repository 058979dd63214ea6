package io.miao.ydchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfigManager;
import io.miao.ydchat.manager.config.ServerConfigParser;
import io.miao.ydchat.ui.account.PhoneLoginActivity;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.home.MainActivity;
import io.miao.ydchat.ui.home.SplashActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.torletor.core.AppConfig;
import org.torletor.core.base.utils.ActivityStackManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for signed-in users: server-side setup (admin calls, a user's own API calls),
 * signing in as the code login screen does, and driving screens and dialogs as a user would.
 */
final class Accounts {
    private Accounts() {
    }

    /** The "data" of a server answer (fails unless code 200). */
    static JsonElement data(String answer) {
        JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
        assertTrue(answer, o.get("code").getAsInt() == 200);
        return o.get("data");
    }

    static JsonObject answer(String path, String json) throws Exception {
        return JsonParser.parseString(StandIn.post(path, json)).getAsJsonObject();
    }

    /** Sets fields of a user (registering the number if new) and returns the server's user. */
    static JsonObject setUser(String phone, String fields) throws Exception {
        String json = "{\"phone\":\"" + phone + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}";
        return answer("admin/setUser", json).getAsJsonObject("data");
    }

    static String userId(String phone) throws Exception {
        return setUser(phone, "").get("userId").getAsString();
    }

    /** The user as the server holds it (admin/users), or null when the server no longer knows it. */
    static JsonObject storedUser(String phone) throws Exception {
        for (JsonElement e : answer("admin/users", "{}").getAsJsonArray("data")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("mobile") && phone.equals(u.get("mobile").getAsString())) return u;
        }
        return null;
    }

    /** The SMS code the server last sent to the number, or null. */
    static String smsCode(String phone) throws Exception {
        JsonObject answer = answer("admin/captcha", "{\"mobile\":\"" + phone + "\"}");
        return answer.get("code").getAsInt() == 200 ? answer.get("data").getAsString() : null;
    }

    /** A user signed in on the server with an SMS code: {"t": token, "user": {...}}. */
    static JsonObject serverLogin(String phone) throws Exception {
        StandIn.start();
        StandIn.post("sendCaptcha", "{\"mobile\":\"" + phone + "\"}");
        String answer = StandIn.post("login", "{\"mobile\":\"" + phone + "\",\"validateCode\":\"" + smsCode(phone) + "\"}");
        return data(answer).getAsJsonObject();
    }

    static String login(String phone) throws Exception {
        return login(phone, "");
    }

    /**
     * Gives the user the fields (admin call; an object or its inner fields), then signs in as the
     * code screen does, after the config the splash screen loads. Returns the session token.
     */
    static String login(String phone, String fields) throws Exception {
        StandIn.start();
        String config = data(StandIn.post("getConfig", "{}")).toString();
        ServerConfigManager.saveConfigJSON(config);
        ServerConfigParser.parse(config);
        UserManager.get().logout();
        String inner = fields.trim();
        setUser(phone, inner.startsWith("{") ? inner.substring(1, inner.length() - 1) : inner);
        JsonObject login = serverLogin(phone);
        String token = login.get("t").getAsString();
        UserManager.get().saveToken(token);
        UserManager.get().updateUser(new Gson().fromJson(login.get("user"), LoggedInUser.class));
        UserManager.get().login(token);
        return token;
    }

    /** Signs the app in (the IM SDK started as after the agreement), waits until the chat is connected; the token. */
    static String signInWithChat(String phone) throws Exception {
        StandIn.start();
        if (!RongIM.isInitialized()) RongIM.init(RuntimeEnvironment.getApplication(), AppConfig.RONG_CLOUD_APP_KEY);
        String token = login(phone);
        assertTrue(StandIn.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
        return token;
    }

    /** An API call made as the user with this token; the whole answer. */
    static String api(String token, String method, String json) throws Exception {
        return StandIn.call("POST", "/" + method, token, json);
    }

    /** An API call made as the signed-in user; its "data". */
    static JsonElement call(String method, String json) throws Exception {
        return JsonParser.parseString(api(UserManager.get().getToken(), method, json)).getAsJsonObject().get("data");
    }

    /** The user's profile as the signed-in user sees it now (not counted as a visit). */
    static JsonObject profile(String userId) throws Exception {
        return call("getUserDetail", "{\"userId\":\"" + userId + "\",\"isHideVisitor\":1}").getAsJsonObject();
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

    /** The login screen, reached from the app's start with nobody signed in (the config loaded). */
    static TelecomLoginActivity loginScreen() throws Exception {
        StandIn.start();
        UserManager.get().logout();
        AppPreference.get().setSignWithVersion("show_agreement", false);
        Intent start = new Intent().putExtra("io.miao.ydchat.ARGUMENT.NEED_REBOOT", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Intent next = StandIn.waitForStarted(splash, 15000);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        return StandIn.launch(next);
    }

    /** From the login screen: tick the agreement, tap "phone login" and open that screen. */
    static PhoneLoginActivity openPhoneLogin() throws Exception {
        TelecomLoginActivity login = loginScreen();
        tap(login.findViewById(R.id.agreementContainer));
        tap(login.findViewById(R.id.phoneLogin));
        Intent next = StandIn.waitForStarted(login, 5000);
        assertNotNull(next);
        return StandIn.launch(next);
    }

    /** Types the number, asks for a code and returns the code screen's view. */
    static View requestCode(PhoneLoginActivity screen, String phone) throws Exception {
        View typeIn = top(screen);
        ((EditText) typeIn.findViewById(R.id.phoneNumber)).setText(phone);
        tap(typeIn.findViewById(R.id.obtainCaptcha));
        StandIn.waitUntil(() -> {
            try {
                return smsCode(phone) != null && top(screen) != typeIn;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        return top(screen);
    }

    /** Taps the code on the code screen's keypad and then the login button. */
    static void enterCode(View codeScreen, String code) throws InterruptedException {
        tap(codeScreen.findViewById(R.id.captchaContainer));
        View keyboard = codeScreen.findViewById(R.id.keyboard);
        for (char c : code.toCharArray()) StandIn.findByText(keyboard, String.valueOf(c)).performClick();
        codeScreen.findViewById(R.id.imh_login).performClick();
    }

    /** Signs in with phone and SMS code from the login screen; returns the screen opened next. */
    static Intent signIn(String phone) throws Exception {
        PhoneLoginActivity screen = openPhoneLogin();
        View codeScreen = requestCode(screen, phone);
        enterCode(codeScreen, smsCode(phone));
        Intent next = StandIn.waitForStarted(screen, 10000);
        assertNotNull(next);
        return next;
    }

    /** The next screen the activity opens, past the system's permission requests. */
    static Intent nextScreen(Activity activity) {
        Intent[] found = new Intent[1];
        StandIn.waitUntil(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null) found[0] = i;
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * Opens a user's profile from the host screen as a user card does, confirming the daily
     * view prompt if it shows, and returns the profile screen once it shows the nickname.
     */
    static Activity openProfile(Activity host, String userId, String nickname) throws Exception {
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
    static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(400);
        view.performClick();
    }

    /** Waits for a showing dialog that holds the given view, and returns that view. */
    static View inDialog(int viewId) {
        View[] found = new View[1];
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing()
                && (found[0] = StandIn.latestDialog().findViewById(viewId)) != null && found[0].isShown(), 10000);
        return found[0];
    }

    /** Waits for a showing dialog with the given text, and returns that text's view. */
    static View inDialog(String text) {
        View[] found = new View[1];
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing()
                && (found[0] = StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), text)) != null, 10000);
        return found[0];
    }

    /** The text of the latest toast (ToastHelper's toasts carry a TextView, plain ones a text). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.valueOf(((TextView) toast.getView()).getText());
    }

    /** Waits past ToastHelper's one-second spacing so the next toast is shown. */
    static void toastGap() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The view of the activity's top fragment. */
    static View top(Activity activity) {
        List<Fragment> fragments = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1).getView();
    }
}
