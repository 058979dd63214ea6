/*
 * Deletes an account from the settings screen against the test server. A wrong SMS code must leave
 * the stored user in place and start no screen. The code read back from the server's captcha
 * endpoint must delete the user and open the telecom login screen. Dialogs are told apart by
 * object identity through StandIn.latestDialog, so each tap waits for a new dialog.
 */
package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.app.AppSettingActivity;
import io.miao.ydchat.ui.app.DestroyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings → 注销账号: an SMS code is sent; a wrong code is refused, the right one deletes the user.
 */
@RunWith(RobolectricTestRunner.class)
public class DestroyAccountTest {

    /**
     * Taps 申请注销, waits for a new dialog that is showing, checks its question, types the code and
     * confirms.
     */
    private static Dialog askCode(DestroyAccountActivity screen, String typed) throws InterruptedException {
        // Remembered so the wait below passes only on a dialog created after this tap.
        Dialog before = StandIn.latestDialog();
        Accounts.tap(screen.findViewById(R.id.destroyAccount)); // onClick {} skips taps within 200 ms (app clock)
        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != before && StandIn.latestDialog().isShowing(), 5000));
        Dialog dialog = StandIn.latestDialog();
        assertEquals("确定注销当前账户？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etContent)).setText(typed);
        dialog.findViewById(R.id.tvConfirm).performClick();
        return dialog;
    }

    @Test
    public void wrongCodeRefusedRightCodeDeletesAndOpensLogin() throws Exception {
        String phone = "13900000101";
        Accounts.login(phone, "\"sex\":1,\"nickname\":\"注销者\",\"status\":1");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.accountSet).performClick();
        DestroyAccountActivity screen = StandIn.launch(StandIn.waitForStarted(settings, 3000));

        askCode(screen, "wrong");
        // the loading veil over the screen goes with the answer, so 申请注销 can be tapped again without Back
        assertTrue(StandIn.waitUntil(() -> !StandIn.latestDialog().isShowing(), 5000));
        // Null after 500 ms means the wrong code started no screen.
        assertNull(StandIn.waitForStarted(screen, 500));
        assertNotNull(Accounts.storedUser(phone));

        Dialog before = StandIn.latestDialog();
        Accounts.tap(screen.findViewById(R.id.destroyAccount)); // onClick {} skips taps within 200 ms (app clock)
        // This wait needs only a new dialog; the typed code is read from the server first.
        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != before, 5000));
        // The server's admin/captcha endpoint returns, under "data", the code it issued for this
        // phone.
        String code = Accounts.answer("admin/captcha", "{\"mobile\":\"" + phone + "\"}").get("data").getAsString();
        Dialog dialog = StandIn.latestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(code);
        dialog.findViewById(R.id.tvConfirm).performClick();

        Intent next = StandIn.waitForStarted(screen, 5000);
        assertNotNull(next);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        // A null stored user shows that the server has deleted the account.
        assertNull(Accounts.storedUser(phone));
    }
}
