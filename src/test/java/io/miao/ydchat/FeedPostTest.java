/*
 * Drives the feed-posting screen under Robolectric. Each test signs in with Accounts, opens
 * PostFeedActivity from a different entry point, fills it, publishes through the title bar and
 * checks the server's copy of the user's feeds with getMyMomonts. setUp resets StandIn, sets the
 * location through system properties, grants media and location permissions and makes Gallery hold
 * one picture, so the photo picker always finds exactly one item. publish, uploaded and myFeeds
 * are shared helpers. The last test checks SelectionAdapter's single-pick grid on its own.
 */
package io.miao.ydchat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.tools.components.BrowseVideoActivity;
import io.miao.ydchat.tools.components.CameraVideoActivity;
import io.miao.ydchat.tools.components.ChooseVideoActivity;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.tools.map.AddressSelectActivity;
import io.miao.ydchat.ui.home.DynamicActivity;
import io.miao.ydchat.ui.home.Home2Fragment;
import io.miao.ydchat.ui.home.Home4Fragment;
import io.miao.ydchat.ui.home.home2.PostFeedActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torletor.core.adapter.SelectionAdapter;
import org.torletor.core.adapter.ViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting feeds: photos with a picked place from the feeds tab (after the code's refusals), a
 * video from the empty My feeds page (and its chooser's grid), and a post past the daily quota
 * paid with diamonds; one's own feeds on the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPostTest {

    @Before
    public void setUp() throws Exception {
        StandIn.stop();
        StandIn.start();
        // These properties give the device's fix that makes locationContainer appear and lists
        // places near these coordinates; the place picked later replaces them for the published
        // feed.
        System.setProperty("ydchat.city", "广州市");
        System.setProperty("ydchat.latitude", "23.13");
        System.setProperty("ydchat.longitude", "113.26");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        // One picture means choosing content fills rvPhotos with exactly two children: that photo
        // and the add tile.
        Gallery.holdPictures(1);
    }

    @Test
    public void photoFeedWithPlaceFromFeedsTab() throws Exception {
        String token = Accounts.login("13800000002");
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.newIntent(RuntimeEnvironment.getApplication(), Home2Fragment.class, null, null)).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Waiting for a non-empty adapter makes sure the first feeds have loaded before the post
        // button is used.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 15000));
        Accounts.tap(host.findViewById(R.id.tvPost));
        Accounts.tap(Accounts.inDialog("发表照片"));
        PostFeedActivity post = StandIn.launch(StandIn.waitForStarted(host, 5000));
        EditText input = post.findViewById(R.id.input);

        // refusals: no text, a blocked word, no picture
        assertEquals("请输入内容", publish(post));
        input.setText("周末爬山 加我微信");
        assertEquals("请勿发布敏感词", publish(post));
        input.setText("周末去白云山爬山");
        assertEquals("请上传图片", publish(post));

        Accounts.tap(post.findViewById(R.id.chooseContent));
        RecyclerView photos = post.findViewById(R.id.rvPhotos);
        assertTrue(StandIn.waitUntil(() -> photos.getChildCount() == 2, 10000)); // the photo and the add tile

        View place = post.findViewById(R.id.locationContainer);
        // isShown turns true only once the row is visible, so the tap below waits for the fix.
        assertTrue(StandIn.waitUntil(place::isShown, 5000)); // the device's fix
        Accounts.tap(place);
        AddressSelectActivity address = StandIn.launch(StandIn.waitForStarted(post, 5000));
        RecyclerView found = address.findViewById(R.id.recyclerView);
        // seeded places near the device, then a keyword search
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(found, "北京路步行街") != null, 10000));
        ((EditText) address.findViewById(R.id.etContent)).setText("白云山");
        Accounts.tap(address.findViewById(R.id.ivSearch));
        // Exactly one child after the search shows that the keyword results replaced the nearby
        // list rather than adding to it.
        assertTrue(StandIn.waitUntil(() -> found.getChildCount() == 1 && StandIn.findByText(found, "白云山风景区") != null, 10000));
        Accounts.tap(found.getChildAt(0));
        assertEquals("白云山风景区", ((TextView) post.findViewById(R.id.locationText)).getText().toString());

        // The toast is not checked here; success is judged by the screen finishing and by the
        // stored feed.
        publish(post);
        assertTrue(StandIn.waitUntil(post::isFinishing, 10000));
        // Index 0 is taken as the feed just posted, because the list is read right after
        // publishing.
        JsonObject feed = myFeeds(token).get(0).getAsJsonObject();
        assertEquals("周末去白云山爬山", feed.get("content").getAsString());
        assertEquals("白云山风景区", feed.get("cityName").getAsString());
        // at the place's coordinates
        assertEquals("0", JsonParser.parseString(Accounts.api(token, "getMyMomonts", "{\"page\":1,\"latitude\":23.18,\"longitude\":113.3}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("distance").getAsString());
        // One file, matching the single gallery picture held in setUp.
        assertEquals(1, feed.getAsJsonArray("files").size());
        // the feeds tab reloads on FeedPostedEvent
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(list, "周末去白云山爬山") != null, 10000));
    }

    @Test
    public void videoFeedFromEmptyMyFeeds() throws Exception {
        String token = Accounts.login("13800000005"); // 大海 has no feeds yet
        // Gallery now reports this 4096-byte file as its only video, with a 5000 ms duration;
        // holdPictures in setUp had left video null.
        Gallery.video = Gallery.file("clip.mp4", false);
        DynamicActivity mine = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        View create = mine.findViewById(R.id.createFeed);
        // Waiting for createFeed to show also waits for the first, empty load.
        assertTrue(StandIn.waitUntil(create::isShown, 10000)); // the empty state
        Accounts.tap(create);
        Accounts.tap(Accounts.inDialog("发表视频"));
        PostFeedActivity post = StandIn.launch(StandIn.waitForStarted(mine, 5000));

        Accounts.tap(post.findViewById(R.id.videoThumbnail));
        Accounts.tap(Accounts.inDialog("录制"));
        Activity camera = StandIn.launch(StandIn.waitForStarted(post, 5000));
        // Recording is tried first; without a camera CameraVideoActivity finishes at once, so the
        // test falls back to the album.
        assertTrue(camera instanceof CameraVideoActivity && camera.isFinishing()); // no camera here
        Accounts.tap(post.findViewById(R.id.videoThumbnail));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        ChooseVideoActivity videos = StandIn.launch(StandIn.waitForStarted(post, 5000));
        RecyclerView grid = videos.findViewById(R.id.recyclerView);
        // One child, because Gallery reports exactly one video.
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() == 1, 5000));
        Accounts.tap(grid.getChildAt(0));
        Accounts.tap(videos.findViewById(R.id.ivConfirm));
        assertTrue(videos.isFinishing());

        ((EditText) post.findViewById(R.id.input)).setText("海边日落");
        // uploaded reads the private fileKeys list; publishing waits for it to fill, since the
        // upload finishes some time after the pick.
        assertTrue(StandIn.waitUntil(() -> !uploaded(post).isEmpty(), 10000));
        publish(post);
        assertTrue(StandIn.waitUntil(post::isFinishing, 10000));
        // The photo feeds posted through the API in these tests use contentType 1; this post must
        // be stored as 2.
        assertEquals(2, myFeeds(token).get(0).getAsJsonObject().get("contentType").getAsInt());
        // My feeds reloads on FeedPostedEvent
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(list, "海边日落") != null, 10000));
        // and plays it
        Accounts.tap(list.findContainingItemView(StandIn.findByText(list, "海边日落")).findViewById(R.id.videoThumbnail));
        Intent play = StandIn.waitForStarted(mine, 5000);
        assertEquals(BrowseVideoActivity.class.getName(), play.getComponent().getClassName());
        StandIn.launch(play);
    }

    @Test
    public void pastTheDailyQuotaPostCostsDiamonds() throws Exception {
        String token = Accounts.login("13800000007"); // 木木, no VIP: one free post a day
        Accounts.api(token, "releaseMoment", "{\"content\":\"早安\",\"imgs\":\"seed-feed-1.png\",\"contentType\":1}");
        // The server balance for this account becomes 20 before the paid post.
        StandIn.post("admin/setUser", "{\"phone\":\"13800000007\",\"integral\":20}");
        Accounts.login("13800000007"); // the app holds the new balance
        // A plain Activity serves only as the context that PostFeedActivity is started from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostFeedActivity.start(host, io.miao.ydchat.ui.home.home2.beans.ContentType.Image);
        PostFeedActivity post = StandIn.launch(StandIn.waitForStarted(host, 5000));
        ((EditText) post.findViewById(R.id.input)).setText("晚安");
        Accounts.tap(post.findViewById(R.id.chooseContent));
        RecyclerView photos = post.findViewById(R.id.rvPhotos);
        assertTrue(StandIn.waitUntil(() -> photos.getChildCount() == 2, 10000));

        // The API post above used the free post, so publishing now shows the pay dialog instead of
        // finishing.
        publish(post);
        View pay = Accounts.inDialog(R.id.ly_use_vip); // 发布动态（消耗5个钻石）
        assertNotNull(pay);
        assertNotNull(Accounts.inDialog("成为会员，免费发布"));
        Accounts.tap(pay);
        assertTrue(StandIn.waitUntil(post::isFinishing, 10000));
        // Two feeds now: the one posted through the API and the paid one.
        assertEquals(2, myFeeds(token).size());
        // 20 diamonds minus the 5 charged leaves 15 in the stored user.
        assertEquals(15, Accounts.storedUser("13800000007").get("integral").getAsInt());
    }

    @Test
    public void ownFeedsOnTheMeTab() throws Exception {
        Accounts.login("13800000002"); // 米粒 has a feed in the seed
        // commitNow attaches Home4Fragment at once, so me.getView() exists for the text search.
        Home4Fragment me = Home4Fragment.newInstance();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(me.getView(), "今天又是美好的一天呀") != null, 15000));
    }

    /** Taps 发布 in the title bar; returns the toast shown. */
    private static String publish(PostFeedActivity post) throws Exception {
        // Sleeping just past one second keeps back-to-back publishes from falling inside the
        // spacing, so each gets its own toast.
        Thread.sleep(1100); // ToastHelper's spacing
        Accounts.tap(StandIn.findByText(post.findViewById(R.id.titleBar), "发布"));
        // A condition that is never true makes this wait idle for 300 ms, giving the tap time to
        // show its toast; the false result is ignored.
        StandIn.waitUntil(() -> false, 300);
        return Accounts.lastToast();
    }

    /** The storage keys the post screen holds (filled when an upload is done). */
    private static java.util.List<?> uploaded(PostFeedActivity post) {
        try {
            // fileKeys is private and read by name, so renaming the field turns this into an
            // IllegalStateException.
            java.lang.reflect.Field keys = PostFeedActivity.class.getDeclaredField("fileKeys");
            keys.setAccessible(true);
            return (java.util.List<?>) keys.get(post);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray myFeeds(String token) throws Exception {
        // Returns the data array from page 1 of getMyMomonts for the token's user.
        return JsonParser.parseString(Accounts.api(token, "getMyMomonts", "{\"page\":1}")).getAsJsonObject()
                .getAsJsonArray("data");
    }

    /**
     * Checks that after a pick, a recycled cell rebinds to its new row and is not stuck showing
     * the picked row.
     */
    @Test
    public void aPickAfterScrollingLeavesRecycledCellsOnTheirOwnRows() throws Exception {
        // the single-pick grid of the video chooser, over more rows than the screen holds
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        // 90 items in 3 columns make 30 rows, far more than one screen.
        for (int i = 0; i < 90; i++) rows.add("视频" + i);
        SelectionAdapter<String> adapter = new SelectionAdapter<String>(host, R.layout.item_gender_filter, rows,
                SelectionAdapter.TYPE_SINGLE_SELECTION_MODE) {
            @Override
            protected void onBindData(ViewHolder holder, int position, String data, boolean selected, boolean byClick) {
                ((TextView) holder.itemView).setText(data);
            }
        };
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        // Idling the main looper runs the first layout, so holders exist for the top rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder picked = grid.findViewHolderForAdapterPosition(0);
        picked.itemView.performClick();
        // scrolled on until the picked cell's holder shows another row
        for (int i = 0; i < 200 && (picked.getAdapterPosition() <= 0 || picked.itemView.getParent() == null); i++) {
            grid.scrollBy(0, 30);
        }
        assertTrue(picked.getAdapterPosition() > 0 && picked.itemView.getParent() == grid);
        // Clicks a cell other than the recycled one, so the selection moves away from it.
        View other = grid.getChildAt(0) == picked.itemView ? grid.getChildAt(1) : grid.getChildAt(0);
        other.performClick();
        // The recycled holder must show the text of its current position, not that of position 0
        // where it was picked.
        assertEquals(rows.get(picked.getAdapterPosition()), ((TextView) picked.itemView).getText().toString());
    }
}
