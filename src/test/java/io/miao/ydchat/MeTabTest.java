package io.miao.ydchat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.app.AppSettingActivity;
import io.miao.ydchat.ui.home.Home4Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab (Home4Fragment) hosted in a plain activity, signed in as a verified VIP woman.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static FragmentActivity host(Home4Fragment fragment) {
        return hostController(fragment).get();
    }

    private static ActivityController<FragmentActivity> hostController(Home4Fragment fragment) {
        // not marked visible: lazyLoad would embed the own-feed page, which is the feed's part
        fragment.setUserVisibleHint(false);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardCountsBalanceVipAndReviewAndMenuOpensSettings() throws Exception {
        Accounts.login("13800000002", "\"integral\":88,\"status\":1");
        // checked as the splash screen does: an approved woman's tab offers 修改微信 on resume
        UserManager.get().getUser().validateAccount(RuntimeEnvironment.getApplication(), true);
        Home4Fragment fragment = Home4Fragment.newInstance();
        ActivityController<FragmentActivity> controller = hostController(fragment);
        FragmentActivity activity = controller.get();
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

        // back from the settings screen, the tab shows what changed on the server meanwhile
        Accounts.setUser("13800000002", "\"integral\":120");
        controller.pause().stop().restart().start().resume();
        assertTrue(StandIn.waitUntil(() -> "120".equals(text(root, R.id.balance)), 10000));
        // and so does a pull-down
        Accounts.setUser("13800000002", "\"integral\":150");
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(StandIn.waitUntil(() -> "150".equals(text(root, R.id.balance)), 10000));
    }
}
