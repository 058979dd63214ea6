/*
 * Checks that tapping the second photo of a two-photo feed starts BrowseImageActivity on that
 * photo. One account posts the feed through Accounts.api, and a second account then views it in
 * Home2Fragment inside FragmentContainerActivity. The test waits for the feed's row, gathers the
 * row's visible SquareImageViews with collect and clicks the second one. The captured intent then
 * builds the viewer, whose page label and current pager page are checked.
 */
package io.miao.ydchat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.miao.ydchat.tools.components.BrowseImageActivity;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.ui.home.Home2Fragment;
import io.miao.ydchat.widgets.SquareImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feed's photo opens the image viewer (ButterKnife binding, Glide through GlideApp) on that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedImageViewTest {

    @Before
    public void freshServer() {
        // Stopping before starting means each test gets a StandIn that was started again, whatever
        // the previous test left running.
        StandIn.stop();
        StandIn.start();
    }

    @Test
    public void tapFeedPhotoOpensViewer() throws Exception {
        // The first login posts the two-picture feed and the second login switches to another
        // account, so the feed on screen belongs to someone else.
        String mili = Accounts.login("13800000002");
        Accounts.api(mili, "releaseMoment", "{\"content\":\"两张图\",\"imgs\":\"seed-feed-1.png,seed-feed-2.png\",\"contentType\":1}");
        Accounts.login("13800000005");

        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.newIntent(RuntimeEnvironment.getApplication(), Home2Fragment.class, null, null)).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(list, "两张图") != null, 15000));
        View item = StandIn.findByText(list, "两张图");
        while (item.getParent() != list) item = (View) item.getParent();
        List<SquareImageView> photos = new ArrayList<>();
        collect(item, photos);
        // Index 1 is the second visible photo in view-tree order, so the viewer must open on page
        // 2 of 2.
        photos.get(1).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), started.getComponent().getClassName());
        BrowseImageActivity viewer = Robolectric.buildActivity(BrowseImageActivity.class, started).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvPage)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // the thumbnail hides once the full image has loaded
        assertTrue(StandIn.waitUntil(() -> page.getView().findViewById(R.id.ivThumbnail).getVisibility() == View.GONE, 15000));
        assertNotNull(((android.widget.ImageView) page.getView().findViewById(R.id.photoView)).getDrawable());
    }

    /**
     * Walks the tree depth first and keeps only visible SquareImageViews in child order, so hidden
     * photo slots in the row do not shift the indices.
     */
    private static void collect(View v, List<SquareImageView> out) {
        if (v instanceof SquareImageView && v.getVisibility() == View.VISIBLE) out.add((SquareImageView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
