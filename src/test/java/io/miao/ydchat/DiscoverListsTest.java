package io.miao.ydchat;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.miao.ydchat.tools.components.LocationActivity;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab: the nearby users of the device's city from the server, paging, changing the
 * city (also on the 发现 tab), opening a user.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListsTest {

    @Test
    public void nearbyListPagesAndChangesCity() throws Exception {
        System.setProperty("ydchat.city", "上海市");
        System.setProperty("ydchat.latitude", "31.23");
        System.setProperty("ydchat.longitude", "121.47");
        Accounts.login("13900000511", "{\"sex\":1,\"nickname\":\"看客\",\"status\":1,\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        for (int i = 0; i < 24; i++) {
            StandIn.post("admin/setUser", "{\"phone\":\"139000006" + (10 + i) + "\",\"sex\":2,\"status\":1,\"nickname\":\"沪"
                    + i + "\",\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Accounts.startToMain();
        TextView city = main.findViewById(R.id.tv_city);
        RecyclerView list = main.findViewById(R.id.recyclerview_near);
        // 25 women in Shanghai (one from the seed): a first page of 20, then the rest
        assertTrue(StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 15000));
        assertEquals("上海市", city.getText().toString());
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25, 15000));

        // the 发现 tab pages the same way, and a city picked there is loaded from its first page
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        View discovery = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView found = discovery.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 20, 15000));
        ((SmartRefreshLayout) discovery.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(StandIn.waitUntil(() -> found.getAdapter().getItemCount() == 25, 15000));
        chooseBeijing(main);
        assertTrue(StandIn.waitUntil(() -> found.getAdapter().getItemCount() == 1, 15000));
        pager.setCurrentItem(0);

        chooseBeijing(main);
        // Beijing has one woman, 晴天
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1, 15000));
        assertEquals("北京市", city.getText().toString());
        StandIn.waitUntil(() -> list.getChildCount() == 1, 2000);
        assertEquals("晴天", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickName)).getText().toString());
        String distance = ((TextView) list.getChildAt(0).findViewById(R.id.tvDistance)).getText().toString();
        assertTrue(distance, distance.matches("\\d+(\\.\\d)?km"));

        // a tap on her card: a man without VIP is told his daily views first, then sees her profile
        Accounts.tap(list.getChildAt(0));
        assertNotNull(Accounts.inDialog("今日可查看 3 次资料"));
        Accounts.tap(StandIn.latestDialog().findViewById(R.id.ly_Positive));
        android.app.Activity profile = StandIn.launch(StandIn.waitForStarted(main, 10000));
        TextView name = profile.findViewById(R.id.nickname);
        assertTrue(StandIn.waitUntil(() -> "晴天".contentEquals(name.getText()), 10000));
    }

    /** Taps the city button and picks 北京 in the city chooser. */
    private static void chooseBeijing(MainActivity main) throws Exception {
        main.findViewById(R.id.location).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), chooser.getComponent().getClassName());
        LocationActivity location = StandIn.launch(chooser);
        ((EditText) location.findViewById(R.id.et_content)).setText("北京");
        ListView cities = location.findViewById(R.id.listView);
        cities.performItemClick(null, 1, 0);
        assertTrue(location.isFinishing());
    }
}
