/*
 * Covers both ways a signed-in session ends: the settings' exit button and a session the server
 * has dropped. Each test starts StandIn, seeds a user, signs in through Accounts.signIn, and then
 * expects TelecomLoginActivity to be started, UserManager signed out and the current screen
 * finishing. The second test ends the session through StandIn.post("admin/endSessions") and lets
 * the next user request trigger the forced logout.
 */
package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity;
import io.miao.ydchat.ui.app.AppSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.miao.ydchat.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the account: logout from the settings and the forced logout when the session is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginScreen() throws Exception {
        StandIn.start();
        Accounts.setUser("13933330001", "\"status\":1,\"sex\":1,\"nickname\":\"退出\"");
        Accounts.signIn("13933330001");
        assertTrue(UserManager.get().isLogin());

        // The settings screen is built directly rather than reached through navigation, since only
        // its exit button matters here.
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.exitLogin));
        // The confirm dialog is read at once, without polling, so the exitLogin tap must show it
        // synchronously.
        Dialog confirm = StandIn.latestDialog();
        assertEquals("确认退出登录?", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // Only the positive button of the confirm dialog performs the logout; the text check above
        // ensures this is the logout dialog.
        tap(confirm.findViewById(R.id.tvPositive));

        // Waits up to 10 s for the logout request to finish and the login screen to be started
        // from settings.
        Intent next = StandIn.waitForStarted(settings, 10000);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.get().isLogin());
        // the signed-out user is not loaded again
        assertNull(UserManager.get().getUser().nickname);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsOut() throws Exception {
        StandIn.start();
        Accounts.setUser("13933330002", "\"status\":1,\"sex\":1,\"nickname\":\"过期\"");
        Accounts.signIn("13933330002");
        assertTrue(UserManager.get().isLogin());
        // After this call the token the app still holds no longer matches a live session on the
        // server.
        StandIn.post("admin/endSessions", "{\"phone\":\"13933330002\"}");

        // the profile screen asks for the user at once and gets code 10505
        CompleteBasicInfoActivity screen = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), CompleteBasicInfoActivity.class)
                .putExtra("io.miao.ydchat.ARGUMENT.REASON", ""));
        // The forced logout must reach the same end state as a manual one: login screen started,
        // no session, calling screen finishing.
        Intent next = StandIn.waitForStarted(screen, 10000);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.get().isLogin());
        assertTrue(screen.isFinishing());
    }
}
