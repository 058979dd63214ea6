/*
 * Starts SplashActivity under Robolectric and follows it to the login screen. One test agrees to
 * the agreement dialog, waits for the config fetch, checks the currency name it sets and that the
 * agreement is remembered. The other stops the server so the fetch fails, checks the retry panel,
 * then restarts the server and retries. splashIntent logs out and requests a reboot so each launch
 * fetches the config.
 */
package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import io.miao.ydchat.manager.AppPreference;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.config.ServerConfig;
import io.miao.ydchat.ui.account.TelecomLoginActivity;
import io.miao.ydchat.ui.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: splash, agreement, config from the server, login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A splash launch that must fetch the config (as after a reboot request), with nobody logged in.
     */
    private static Intent splashIntent() {
        // Nobody is logged in, so the splash leads to login.
        UserManager.get().logout();
        return new Intent().putExtra("io.miao.ydchat.ARGUMENT.NEED_REBOOT", true);
    }

    @Test
    public void firstStartAgreesLoadsConfigAndOpensLogin() throws Exception {
        StandIn.start();
        // Forces the agreement dialog on this start.
        AppPreference.get().setSignWithVersion("show_agreement", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent()).setup().get();

        Dialog agreement = StandIn.latestDialog();
        assertTrue(agreement.isShowing());
        StandIn.findByText(agreement.getWindow().getDecorView(), "同意").performClick();

        Intent next = StandIn.waitForStarted(splash, 15000);
        assertNotNull(next);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        // The currency name comes from the fetched config.
        assertEquals("钻石", ServerConfig.integralName);
        // agreeing is remembered: the next start shows no dialog
        assertTrue(!AppPreference.get().getSignWithVersion("show_agreement"));

        TelecomLoginActivity login = StandIn.launch(next);
        assertEquals(View.VISIBLE, login.findViewById(R.id.telecomLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phoneLogin).getVisibility());
        // Umeng common, started after the agreement, finds its asms companion and a share SDK it accepts
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noServerShowsRetryAndRetryWorksOnceServerIsUp() throws Exception {
        StandIn.stop();
        // With the agreement off, the splash goes straight to the fetch.
        AppPreference.get().setSignWithVersion("show_agreement", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent()).setup().get();
        View retryContainer = splash.findViewById(R.id.retryContainer);

        assertTrue(StandIn.waitUntil(() -> retryContainer.getVisibility() == View.VISIBLE, 15000));
        // With the fetch failed, no screen is started.
        assertNull(StandIn.waitForStarted(splash, 500));

        StandIn.start();
        splash.findViewById(R.id.retry).performClick();
        Intent next = StandIn.waitForStarted(splash, 15000);
        assertNotNull(next);
        assertEquals(TelecomLoginActivity.class.getName(), next.getComponent().getClassName());
        // A successful retry hides the panel again.
        assertEquals(View.GONE, retryContainer.getVisibility());
    }
}
