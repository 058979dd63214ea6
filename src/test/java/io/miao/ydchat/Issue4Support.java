package io.miao.ydchat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.PhoneLoginActivity;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.home.SplashActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Sign-in helpers for the account tests (issue 4): the login screens driven as a user would.
 */
final class Issue4Support {
    private Issue4Support() {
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
        StandIn.waitUntil(() -> smsCode(phone) != null && top(screen) != typeIn, 10000);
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

    /** The SMS code the server last sent to the number, or null. */
    static String smsCode(String phone) {
        try {
            JsonObject answer = JsonParser.parseString(StandIn.post("admin/captcha", "{\"mobile\":\"" + phone + "\"}")).getAsJsonObject();
            return answer.get("code").getAsInt() == 200 ? answer.get("data").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The user as the server holds it. */
    static JsonObject serverUser(String phone, String fields) throws Exception {
        String json = "{\"phone\":\"" + phone + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}";
        return JsonParser.parseString(StandIn.post("admin/setUser", json)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The text of the latest toast (ToastHelper's toasts carry a TextView). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView()).getText());
    }

    /** Waits past ToastHelper's one-second spacing so the next toast is shown. */
    static void toastGap() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** A user's tap: the app ignores taps that come within 200-350 ms of the last one (FastClickDetector). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(400);
        view.performClick();
    }

    static View top(Activity activity) {
        List<Fragment> fragments = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1).getView();
    }
}
