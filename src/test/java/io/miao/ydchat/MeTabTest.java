package io.miao.ydchat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.miao.ydchat.ui.app.AppSettingActivity;
import io.miao.ydchat.ui.home.Home4Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab (Home4Fragment) hosted in a plain activity, signed in as a verified VIP woman.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static FragmentActivity host(Home4Fragment fragment) {
        // not marked visible: lazyLoad would embed the own-feed page, which is the feed's part
        fragment.setUserVisibleHint(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardCountsBalanceVipAndReviewAndMenuOpensSettings() throws Exception {
        Accounts.login("13800000002", "\"integral\":88,\"status\":1");
        Home4Fragment fragment = Home4Fragment.newInstance();
        FragmentActivity activity = host(fragment);
        View root = fragment.getView();

        assertTrue(StandIn.waitUntil(() -> "88".equals(text(root, R.id.balance)), 10000));
        assertEquals("米粒", text(root, R.id.nickname));
        assertEquals("广州市", text(root, R.id.city));
        assertEquals("0", text(root, R.id.countOfLike));
        assertEquals("立即续费", text(root, R.id.text_is_vip));
        assertEquals("已认证", text(root, R.id.tv_auth_status));
        // a verified woman also gets the WeChat entry
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(root, "修改微信") != null, 5000));

        ((View) StandIn.findByText(root, "设置").getParent()).performClick();
        Intent next = StandIn.waitForStarted(activity, 5000);
        assertNotNull(next);
        assertEquals(AppSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
