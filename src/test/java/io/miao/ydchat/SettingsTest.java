/*
 * Opens each settings row in turn from one AppSettingActivity and checks its effect. A user
 * blocked through the server shows in the black list, and the notice row opens the system's app
 * details settings. The online-status switch sets hideOnline on the server, and a long press on
 * the About logo opens a dashboard whose Glide row, once confirmed, empties the picture cache.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.tools.media.GlideCacheModule;
import io.miao.ydchat.ui.app.AboutUsActivity;
import io.miao.ydchat.ui.app.AppSettingActivity;
import io.miao.ydchat.ui.app.NoticeSettingActivity;
import io.miao.ydchat.ui.app.PrivacySettingActivity;
import io.miao.ydchat.ui.home.home4.BlackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings: black list, notification switch, privacy switch, About (long press on the logo: Dashboard,
 * whose Glide entry clears the picture cache).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Taps a row and launches the screen it starts, typed as whatever the caller assigns.
     */
    private static <T extends Activity> T open(AppSettingActivity settings, int row) throws Exception {
        StandIn.waitUntil(() -> false, 400); // the rows ignore taps closer than 350 ms
        settings.findViewById(row).performClick();
        return StandIn.launch(StandIn.waitForStarted(settings, 3000));
    }

    @Test
    public void blackListNoticePrivacyAboutAndClearCache() throws Exception {
        Accounts.login("13900000104", "\"sex\":1,\"nickname\":\"设置者\",\"status\":1");
        // Blocks 13800000001 through the server before the settings screen loads.
        String blocked = Accounts.storedUser("13800000001").get("userId").getAsString();
        Accounts.call("addBlacklist", "{\"userId\":\"" + blocked + "\",\"status\":1}");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();

        BlackActivity black = open(settings, R.id.black_user);
        // Her nickname 小雨 appears once the black list loads.
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(black.getWindow().getDecorView(), "小雨") != null, 5000));

        NoticeSettingActivity notice = open(settings, R.id.noticeOpenSet);
        Accounts.tap(notice.findViewById(R.id.ly_notice));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", StandIn.waitForStarted(notice, 3000).getAction());

        PrivacySettingActivity privacy = open(settings, R.id.privacySetting);
        // Lets the privacy screen load the current setting before the switch is toggled.
        StandIn.waitUntil(() -> false, 1500);
        privacy.findViewById(R.id.swOnlineStatus).performClick();
        // Polls the server; a failing call counts as not yet.
        assertTrue(StandIn.waitUntil(() -> {
            try {
                return Accounts.call("getPrivacySetting", "{}").getAsJsonObject().get("hideOnline").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        AboutUsActivity about = open(settings, R.id.about);
        about.findViewById(R.id.ivLogo).performLongClick();
        Intent dashboard = StandIn.waitForStarted(about, 3000);
        assertEquals(FragmentContainerActivity.class.getName(), dashboard.getComponent().getClassName());

        assertTrue(GlideCacheModule.cacheDir.listFiles().length > 0); // the black list's pictures
        RecyclerView board = (RecyclerView) Accounts.top(StandIn.launch(dashboard));
        View glideRow = null;
        // Keeps the last row whose text starts with the Glide label.
        for (int i = 0; i < board.getChildCount(); i++) {
            if (((TextView) board.getChildAt(i)).getText().toString().startsWith("清除Glide(图片)缓存")) glideRow = board.getChildAt(i);
        }
        Accounts.tap(glideRow);
        Accounts.tap(Accounts.inDialog("确认"));
        assertTrue(StandIn.waitUntil(() -> GlideCacheModule.cacheDir.listFiles().length == 0, 5000));
    }
}
