package io.miao.ydchat;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.miao.ydchat.ui.home.Home1Fragment;
import io.miao.ydchat.ui.home.Home2Fragment;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: a signed-in user lands on MainActivity, gets its lists without a location fix,
 * and switches tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void loggedInUserLandsOnMainAndSwitchesTabs() throws Exception {
        Accounts.login("13900000501", "{\"sex\":1,\"nickname\":\"五号\",\"status\":1,\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        // location allowed, but AMap's service gives no fix here: the home lists still come
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Accounts.startToMain();
        StandIn.waitUntil(() -> false, 3000);
        Fragment tab1 = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(tab1 instanceof Home1Fragment && tab1.isVisible());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(StandIn.waitUntil(() -> pager.getAdapter() != null, 10000));

        main.findViewById(R.id.tabHome2).performClick();
        Fragment tab2 = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(tab2 instanceof Home2Fragment && tab2.isVisible());
        assertTrue(!tab1.isVisible());
    }
}
