/*
 * Checks two dialogs that appear after Accounts.startToMain, each driven by server config set
 * through admin/setConfig. An update prompt shows when the server advertises version 999. The
 * H5ActivityDialog lottery pop-up shows alongside it, but must not show when isOpenActivity is 0.
 * Each test then writes the config back, with the update hidden and the lottery open.
 */
package io.miao.ydchat;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Work the home screen starts: the update prompt (a newer version on the server) and the lottery
 * pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBackgroundTest {

    @Test
    public void homeShowsTheUpdatePromptAndTheLotteryPopUp() throws Exception {
        Accounts.login("13900000531", "{\"sex\":2,\"nickname\":\"更新\",\"status\":1,\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        StandIn.post("admin/setConfig", "{\"appUpdate\":{\"isShow\":1,\"version\":\"999\",\"isForce\":0,"
                + "\"url\":\"/files/app-release.apk\",\"content\":\"新版本说明\"}}");
        Accounts.startToMain();
        // A one-element array lets the lambda keep the dialog it finds.
        Dialog[] update = new Dialog[1];
        assertTrue(StandIn.waitUntil(() -> {
            for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // Matches the dialog by its release-note text, since several dialogs can be
                // showing at once.
                if (d.isShowing() && StandIn.findByText(d.getWindow().getDecorView(), "新版本说明") != null) update[0] = d;
            }
            return update[0] != null;
        }, 15000));
        assertNotNull(update[0].findViewById(R.id.btn_update_sure));
        boolean lottery = false;
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // ORed over all shown dialogs: any one showing H5ActivityDialog is enough.
            lottery |= d instanceof io.miao.ydchat.ui.plugin.widgets.H5ActivityDialog && d.isShowing();
        }
        assertTrue(lottery);
        StandIn.post("admin/setConfig", "{\"appUpdate\":{\"isShow\":0,\"version\":\"1\",\"isForce\":0,"
                + "\"url\":\"/files/app-release.apk\",\"content\":\"修复已知问题\"}}");
    }

    @Test
    public void aClosedLotteryShowsNoPopUp() throws Exception {
        Accounts.login("13900000532", "{\"sex\":2,\"nickname\":\"抽奖\",\"status\":1,\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        String lottery = "{\"lottery\":{\"isOpenActivity\":%d,\"activity\":{\"coverUrl\":\"seed-lottery-cover.png\","
                + "\"icon\":\"seed-lottery-icon.png\",\"url\":\"/static/app/lottery.html\"}}}";
        StandIn.post("admin/setConfig", String.format(lottery, 0));
        try {
            Accounts.startToMain();
            // assertFalse covers the whole 5-second wait, so an H5ActivityDialog showing at any
            // point in it fails the test.
            assertFalse(StandIn.waitUntil(() -> {
                for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof io.miao.ydchat.ui.plugin.widgets.H5ActivityDialog && d.isShowing()) return true;
                }
                return false;
            }, 5000));
        } finally {
            // finally reopens the lottery even when an assertion fails, so later tests still get
            // the pop-up.
            StandIn.post("admin/setConfig", String.format(lottery, 1));
        }
    }
}
