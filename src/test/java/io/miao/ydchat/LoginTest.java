/*
 * Drives sign-in through the real login screens under Robolectric. Each test calls StandIn.start()
 * and seeds its account with Accounts.setUser before opening a screen, then checks the next
 * activity and UserManager's state. One test covers one-tap login: it is blocked until the
 * agreement is ticked, and then the auth dialog's own terms box must be ticked too. Another covers
 * SMS login, including backing out of the code screen and refusing a wrong code. The last shows
 * that an account with status 0 sees its remark and lands back on TelecomLoginActivity signed out.
 */
package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.PhoneLoginActivity;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing in: one-tap login and phone number + SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Only the one-tap test sets this property, but it is cleared after every test so no later
     * test in the run inherits it.
     */
    @After
    public void clearPhone() {
        System.clearProperty("standin.phone");
    }

    @Test
    public void oneTapLoginWaitsForTheAgreementThenSignsIn() throws Exception {
        StandIn.start();
        // Status 1 is the account that may sign in; the banned test below uses status 0 with a
        // remark.
        Accounts.setUser("13911110001", "\"status\":1,\"sex\":1,\"nickname\":\"一键\"");
        // The auth page later shows this number masked as 139****0001, which is how the value
        // reaches the dialog.
        System.setProperty("standin.phone", "13911110001");
        TelecomLoginActivity login = Accounts.loginScreen();

        Accounts.tap(login.findViewById(R.id.telecomLogin));
        // Both login buttons refuse with the same agreement toast while the agreement is unticked.
        assertEquals("请仔细阅读并同意协议", Accounts.lastToast());
        Accounts.toastGap();
        Accounts.tap(login.findViewById(R.id.phoneLogin));
        assertEquals("请仔细阅读并同意协议", Accounts.lastToast());
        // Neither refused tap may start an activity, so a 300 ms wait for one must return null.
        assertNull(StandIn.waitForStarted(login, 300));

        // Ticking the agreement container is what lets the telecomLogin tap open the auth page
        // instead of toasting.
        Accounts.tap(login.findViewById(R.id.agreementContainer));
        Accounts.tap(login.findViewById(R.id.telecomLogin));
        // The auth page is a Dialog that may appear after a delay, so this polls up to 5 s for the
        // latest dialog to be showing.
        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing(), 5000));
        Dialog authPage = StandIn.latestDialog();
        View page = authPage.getWindow().getDecorView();
        assertNotNull(StandIn.findByText(page, "139****0001"));
        // The dialog's terms checkbox is found by type rather than id, and it must be checked
        // before the one-tap button signs in.
        CheckBox terms = findCheckBox(page);
        terms.performClick();
        StandIn.findByText(page, "本机号码一键登录").performClick();

        // Up to 10 s for the login round trip; success means MainActivity is started and
        // UserManager holds the seeded nickname.
        Intent next = StandIn.waitForStarted(login, 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserManager.get().isLogin());
        assertEquals("一键", UserManager.get().getUser().nickname);
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndAcceptsTheRightOne() throws Exception {
        StandIn.start();
        Accounts.setUser("13911110002", "\"status\":1,\"sex\":1,\"nickname\":\"短信\"");
        PhoneLoginActivity screen = Accounts.openPhoneLogin();
        Accounts.requestCode(screen, "13911110002");
        // Requesting a code and pressing back must return to the number screen, which still has
        // the obtainCaptcha button.
        screen.onBackPressed();
        // The condition is never true, so this simply lets 500 ms pass for the back navigation to
        // settle.
        StandIn.waitUntil(() -> false, 500);
        assertNotNull("Back from the code screen shows the number screen", Accounts.top(screen).findViewById(R.id.obtainCaptcha));
        View codeScreen = Accounts.requestCode(screen, "13911110002");
        // Reads the code issued for this number, after the second request, so it is the one the
        // code screen expects.
        String code = Accounts.smsCode("13911110002");
        assertEquals("已发送至13911110002", ((TextView) codeScreen.findViewById(R.id.phoneNumber)).getText().toString());

        // The wrong code always differs from the real one: if the code is "0000" it uses "1111",
        // otherwise "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        Accounts.toastGap();
        Accounts.enterCode(codeScreen, wrong);
        // A wrong code only raises the error toast; no activity starts and the user stays signed
        // out.
        assertTrue(StandIn.waitUntil(() -> "验证码错误".equals(Accounts.lastToast()), 10000));
        assertNull(StandIn.waitForStarted(screen, 300));
        assertTrue(!UserManager.get().isLogin());

        Accounts.enterCode(codeScreen, code);
        Intent next = StandIn.waitForStarted(screen, 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserManager.get().isLogin());
        assertEquals("短信", UserManager.get().getUser().nickname);
    }

    @Test
    public void aBannedAccountSeesWhyAndGoesBackToTheLoginScreen() throws Exception {
        StandIn.start();
        // Status 0 blocks the login, and the remark text must appear in the dialog the user sees.
        Accounts.setUser("13911110003", "\"status\":0,\"sex\":1,\"nickname\":\"封禁\",\"remark\":\"违规发广告\"");
        PhoneLoginActivity screen = Accounts.openPhoneLogin();
        View codeScreen = Accounts.requestCode(screen, "13911110003");
        Accounts.enterCode(codeScreen, Accounts.smsCode("13911110003"));

        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != null
                && StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), "违规发广告") != null, 10000));
        // Confirming the ban dialog must start TelecomLoginActivity, leave no session and finish
        // the phone login screen.
        Accounts.tap(StandIn.latestDialog().findViewById(R.id.tvPositive));
        Intent next = StandIn.waitForStarted(screen, 5000);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!UserManager.get().isLogin());
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first, pre-order search: it checks the root first, then children in index order,
     * returns the first CheckBox met and returns null if the tree has none.
     */
    private static CheckBox findCheckBox(View root) {
        if (root instanceof CheckBox) return (CheckBox) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
