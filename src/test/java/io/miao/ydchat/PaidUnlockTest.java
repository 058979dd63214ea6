/*
 * Each test creates a man with a set diamond balance through UserProfileTest.newMan and opens
 * XIAOYU's profile in UserProfileTest.host(). It then taps an unlock and confirms through the
 * dialog's ly_use_vip entry where one appears. Results are checked on screen and on the server:
 * his balance comes through diamonds() and her per-viewer flags through Accounts.profile. The
 * traced costs are 20 for chat (100 to 80), 30 for WeChat (100 to 70) and 10 for the album (100 to
 * 90). With 0 diamonds, the balance dialog appears and nothing changes.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.ui.im.ConversationActivity;
import io.miao.ydchat.ui.user.BrowseAlbumActivity;
import io.miao.ydchat.ui.user.BrowseAlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A non-VIP man spends diamonds (set on the server) to unlock a woman's chat, WeChat
 * and album from her profile; without diamonds he gets the balance dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidUnlockTest {

    /**
     * Calls setUser with an empty field list and uses the returned user JSON; integral is parsed
     * as a double and truncated, so "80" and "80.0" both give 80.
     */
    private static int diamonds(String phone) throws Exception {
        return (int) Double.parseDouble(Accounts.setUser(phone, "").get("integral").getAsString());
    }

    @Test
    public void chatUnlockedWithDiamondsOpensConversation() throws Exception {
        // newMan returns the man's phone, which diamonds() uses to look up his balance.
        String me = UserProfileTest.newMan(100);
        String her = Accounts.userId(UserProfileTest.XIAOYU);
        Activity profile = Accounts.openProfile(UserProfileTest.host(), her, "小雨");

        Accounts.tap(profile.findViewById(R.id.privateChat));
        Accounts.tap(Accounts.inDialog(R.id.ly_use_vip)); // "发起私聊（消耗20个钻石）"

        Intent next = StandIn.waitForStarted(profile, 10000);
        assertNotNull(next);
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        // 100 - 20 = 80 diamonds left, and her profile now reports the chat as unlocked for him
        // (isGetChat 1).
        assertEquals(80, diamonds(me));
        assertEquals(1, Accounts.profile(her).get("isGetChat").getAsInt());
    }

    @Test
    public void unlockWithoutDiamondsShowsBalanceDialog() throws Exception {
        String me = UserProfileTest.newMan(0);
        String her = Accounts.userId(UserProfileTest.XIAOYU);
        Activity profile = Accounts.openProfile(UserProfileTest.host(), her, "小雨");

        Accounts.tap(profile.findViewById(R.id.privateChat));
        Accounts.tap(Accounts.inDialog(R.id.ly_use_vip));

        // With a balance of 0 the confirm leads to the insufficient-balance dialog, and neither
        // the flag nor the balance moves.
        assertNotNull(Accounts.inDialog("余额不足, 无法操作, 请充值"));
        assertEquals(0, Accounts.profile(her).get("isGetChat").getAsInt());
        assertEquals(0, diamonds(me));
    }

    @Test
    public void weChatUnlockedWithDiamondsIsShownAndCopied() throws Exception {
        String me = UserProfileTest.newMan(100);
        String her = Accounts.userId(UserProfileTest.XIAOYU);
        Activity profile = Accounts.openProfile(UserProfileTest.host(), her, "小雨");
        TextView button = profile.findViewById(R.id.tv_btn_wechat);
        // Before unlocking, the button offers viewing the WeChat rather than copying it.
        assertEquals("点击查看", button.getText().toString());

        Accounts.tap(profile.findViewById(R.id.ly_look_wechat));
        Accounts.tap(Accounts.inDialog(R.id.ly_use_vip)); // "解锁微信（消耗30个钻石）"

        // After the unlock the same button offers copying; the account is shown with a prefix and
        // 100 - 30 = 70 diamonds remain.
        assertTrue(StandIn.waitUntil(() -> "复制微信".contentEquals(button.getText()), 10000));
        assertEquals("微信xiaoyu_wx", ((TextView) profile.findViewById(R.id.wechatAccount_user)).getText().toString());
        assertEquals(70, diamonds(me));
        // A second tap on the same area now copies only the bare account, without the display
        // prefix, to the clipboard.
        Accounts.tap(profile.findViewById(R.id.ly_look_wechat));
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaoyu_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void albumUnlockedWithDiamondsAndBurnPhotoSeenOnce() throws Exception {
        String me = UserProfileTest.newMan(100);
        String her = Accounts.userId(UserProfileTest.XIAOYU);
        Activity profile = Accounts.openProfile(UserProfileTest.host(), her, "小雨");
        View lock = profile.findViewById(R.id.ly_unlock_photo);
        RecyclerView album = profile.findViewById(R.id.albumList);
        // The lock overlay must be visible before tapping, since the album itself stays hidden
        // until unlocked.
        assertTrue(StandIn.waitUntil(() -> lock.isShown(), 10000));

        Accounts.tap(lock);
        // The album unlocks without a confirm dialog and shows exactly two photos, costing 10 of
        // 100 diamonds.
        assertTrue(StandIn.waitUntil(() -> album.isShown() && album.getChildCount() == 2, 10000));
        assertEquals(90, diamonds(me));

        Accounts.tap(album.getChildAt(1)); // the burn-after-reading photo
        Intent browse = StandIn.waitForStarted(profile, 10000);
        assertEquals(BrowseAlbumActivity.class.getName(), browse.getComponent().getClassName());
        // The browse screen pages through the album, so burnPage picks the page of the tapped
        // photo.
        View page = burnPage(StandIn.launch(browse));
        assertTrue(StandIn.waitUntil(() -> page.findViewById(R.id.touchArea).isShown(), 10000));
        // Before any touch the burn photo's unavailable marker is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.unavailable).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the touch area counts as viewing the photo, after
        // which it is marked unavailable.
        page.findViewById(R.id.touchArea).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(StandIn.waitUntil(() -> page.findViewById(R.id.unavailable).isShown(), 10000));

        // seen once: opened again, the photo stays burned
        View again = burnPage(StandIn.launch(browse));
        // Launching the same intent again shows the unavailable marker, so the view was recorded
        // beyond the first screen.
        assertTrue(StandIn.waitUntil(() -> again.findViewById(R.id.unavailable).isShown(), 10000));
    }

    /**
     * Returns the view of the resumed BrowseAlbumFragment, or null if no page is resumed.
     */
    private static View burnPage(Activity browse) {
        // the page of the tapped photo is the one resumed
        for (Fragment f : ((FragmentActivity) browse).getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowseAlbumFragment && f.isResumed()) return f.requireView();
        }
        return null;
    }
}
