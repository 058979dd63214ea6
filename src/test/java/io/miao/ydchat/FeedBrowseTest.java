/*
 * Checks the feeds tab, hosted alone in FragmentContainerActivity, against a test server that is
 * restarted before each test. A woman's account posts 21 more feeds, so the women's list spans a
 * page of 20 and a page of 4. A man's login then opens the tab and checks the banner, the
 * place-and-distance label, a banner tap that opens a WebView page, paging, and the men-only
 * filter, which leaves one feed.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.ui.home.Home2Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds tab: banners, the list of all feeds, the gender filter and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest {

    /**
     * Restarting the server resets its data, so feeds posted in one test do not carry over to the
     * next.
     */
    @Before
    public void freshServer() {
        StandIn.stop();
        StandIn.start();
    }

    @Test
    public void browseFilterByGenderAndPage() throws Exception {
        // 米粒 has 21 more feeds, so the women's list has 24: one page of 20 and one of 4
        StandIn.post("admin/setConfig", "{\"vipFemaleDailyMoments\":100}");
        String mili = Accounts.login("13800000002");
        for (int i = 0; i < 21; i++) {
            Accounts.api(mili, "releaseMoment", "{\"content\":\"日常 " + i + "\",\"imgs\":\"seed-feed-1.png\",\"contentType\":1}");
        }
        // This second login replaces the current user, so the tab is built for a man.
        Accounts.login("13800000005"); // 大海, a man: the list starts with women's feeds

        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.newIntent(RuntimeEnvironment.getApplication(), Home2Fragment.class, null, null)).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Only the first page of 20 is loaded until more is requested.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 15000));
        assertEquals(View.VISIBLE, host.findViewById(R.id.banner).getVisibility());
        assertNotNull(StandIn.findByText(list, "米粒"));
        String place = ((TextView) list.getChildAt(0).findViewById(R.id.city)).getText().toString();
        // The label is a place, a space, and a distance in km with at most one decimal, e.g. "上海
        // 3.2km".
        assertTrue(place, place.matches("\\S+ \\d+(\\.\\d)?km"));
        // a tap on the banner shown opens its page
        View shown = ((RecyclerView) ((com.youth.banner.Banner<?, ?>) host.findViewById(R.id.banner)).getViewPager2().getChildAt(0)).getChildAt(0);
        // The banner bean bound to the shown view is read from its tag to learn the URL the tap
        // should load.
        String clickUrl = ((io.miao.ydchat.ui.home.home2.beans.Banner) shown.getTag(com.youth.banner.R.id.banner_data_key)).clickUrl;
        Accounts.tap(shown);
        Activity page = StandIn.launch(StandIn.waitForStarted(host, 5000));
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webContainer)).getChildAt(0);
        // Checked with endsWith, so the page may load the click URL behind a prefix.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(clickUrl));

        SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
        // Requests the second page; 20 plus 4 gives the expected 24.
        refresh.autoLoadMore();
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 24, 15000));
        // the footer closes before the next pull
        assertTrue(StandIn.waitUntil(() -> refresh.getState() == RefreshState.None, 5000));
        // The filter opens a dialog whose "只看男生" entry is found by its text and clicked.
        host.findViewById(R.id.tvFilter).performClick();
        StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), "只看男生").performClick();
        // With the men-only filter, only one feed remains on the server.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1, 15000));
        assertEquals("只看男生", ((TextView) host.findViewById(R.id.tvFilter)).getText().toString());
        assertNotNull(StandIn.findByText(list, "阿杰"));
        assertNull(StandIn.findByText(list, "米粒"));
    }
}
