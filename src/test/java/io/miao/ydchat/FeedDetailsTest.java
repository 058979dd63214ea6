/*
 * Exercises a single seeded feed through the feeds tab and its details screen, against a test
 * server restarted before each test. Setup gives the feed one comment from its author and keeps
 * its momentId. A male reader likes it, comments, replies to the author's comment, opens its
 * photo, meets the unlock prompt on chat and files a report, which the server's admin/reports
 * endpoint must record. In a second test the author deletes the feed, and it must leave the tab's
 * list.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.miao.ydchat.tools.components.BrowseImageActivity;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.ui.home.Home2Fragment;
import io.miao.ydchat.ui.home.home2.FeedDetailsActivity;
import io.miao.ydchat.ui.home.home2.ReportFeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A feed from the feeds tab: another user likes it, opens it, comments, replies, opens its photo,
 * tries to chat and reports it; its author deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // the feed and its comments on one screen
public class FeedDetailsTest {
    /**
     * Text used to find the feed's row wherever the list has bound it.
     */
    private static final String FEED = "今天又是美好的一天呀"; // 米粒's feed in the seed

    /**
     * Id of the seeded feed, set in setUp and compared with the comment and report records on the
     * server.
     */
    private String momentId;

    @Before
    public void setUp() throws Exception {
        // Restarting resets the server, so likes, comments and reports from an earlier test are
        // gone.
        StandIn.stop();
        StandIn.start();
        String mili = Accounts.login("13800000002");
        // The first entry of the author's own feeds is taken as the seeded feed.
        JsonObject feed = JsonParser.parseString(Accounts.api(mili, "getMyMomonts", "{\"page\":1}"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        momentId = feed.get("momentId").getAsString();
        // One comment from the author, so details show "欢迎留言" and the comment count starts at 1.
        Accounts.api(mili, "commentMoment", "{\"momentId\":\"" + momentId + "\",\"content\":\"欢迎留言\"}");
    }

    @Test
    public void readerLikesCommentsRepliesAndReports() throws Exception {
        String token = Accounts.login("13800000005"); // 大海
        FragmentContainerActivity tab = feedsTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The like count becomes "1", so the feed has no like before this tap.
        Accounts.tap(row(list).findViewById(R.id.like));
        assertTrue(StandIn.waitUntil(() -> "1".contentEquals(((TextView) row(list).findViewById(R.id.count)).getText()), 10000));

        // Tapping the row itself opens the details screen.
        Accounts.tap(row(list));
        FeedDetailsActivity details = StandIn.launch(StandIn.waitForStarted(tab, 5000));
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(rows, "欢迎留言") != null, 10000));

        Accounts.tap(details.findViewById(R.id.commentFeed));
        send("真好看");
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(rows, "真好看") != null, 10000));
        // the feeds tab follows through FeedUpdatedEvent
        assertTrue(StandIn.waitUntil(() -> "2".contentEquals(((TextView) row(list).findViewById(R.id.countOfComment)).getText()), 5000));

        // Tapping an existing comment opens the reply dialog, whose hint names that comment's
        // author.
        Accounts.tap(rows.findContainingItemView(StandIn.findByText(rows, "欢迎留言")));
        assertNotNull(Accounts.inDialog("发送"));
        assertEquals("回复米粒", ((EditText) Accounts.inDialog(R.id.ev_content)).getHint().toString());
        send("谢谢");
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(rows, "回复@米粒: 谢谢") != null, 10000));
        JsonArray comments = JsonParser.parseString(Accounts.api(token, "getMomonetComments",
                "{\"momentId\":\"" + momentId + "\",\"page\":1}")).getAsJsonObject().getAsJsonArray("data");
        // Three comments: the one from setUp, "真好看", and the reply.
        assertEquals(3, comments.size());

        // the photo opens in the image browser
        View header = rows.getChildAt(0);
        // The first ImageView under the photo container, found depth-first.
        Accounts.tap(firstImage(header.findViewById(R.id.photoContainer)));
        Intent image = StandIn.waitForStarted(details, 5000);
        assertEquals(BrowseImageActivity.class.getName(), image.getComponent().getClassName());
        // Launched to check that the image browser starts with this intent.
        StandIn.launch(image);

        // chatting with the author: a man without VIP meets the unlock prompt
        Dialog before = StandIn.latestDialog();
        Accounts.tap(header.findViewById(R.id.tv_whisper));
        // The prompt counts only if it is a new dialog and it is showing.
        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != before && StandIn.latestDialog().isShowing(), 5000));
        // Dismissed so the next tap reaches the header, not the prompt.
        StandIn.latestDialog().dismiss();

        Accounts.tap(header.findViewById(R.id.more));
        Activity report = StandIn.launch(StandIn.waitForStarted(details, 5000));
        assertEquals(ReportFeedActivity.class, report.getClass());
        RecyclerView reasons = report.findViewById(R.id.rvReason);
        // More than one child means the reasons have loaded.
        assertTrue(StandIn.waitUntil(() -> reasons.getChildCount() > 1, 5000));
        String reason = ((TextView) reasons.getChildAt(0).findViewById(R.id.title)).getText().toString();
        Accounts.tap(reasons.getChildAt(0));
        // Picking a reason files the report and closes the screen.
        assertTrue(StandIn.waitUntil(report::isFinishing, 10000));
        // The newest report is expected at index 0 of the server's list.
        JsonObject filed = JsonParser.parseString(StandIn.post("admin/reports", "{}")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(momentId, filed.get("targetId").getAsString());
        assertEquals(reason, filed.get("cause").getAsString());
    }

    @Test
    public void authorDeletesOwnFeed() throws Exception {
        Accounts.login("13800000002");
        FragmentContainerActivity tab = feedsTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Accounts.tap(row(list));
        FeedDetailsActivity details = StandIn.launch(StandIn.waitForStarted(tab, 5000));
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(rows, "欢迎留言") != null, 10000));
        // The "more" button on the author's own header leads to a delete confirmation.
        Accounts.tap(rows.getChildAt(0).findViewById(R.id.more));
        Accounts.tap(Accounts.inDialog(R.id.tvPositive)); // 确认删除动态?
        assertTrue(StandIn.waitUntil(details::isFinishing, 10000));
        // Polls until the tab's list no longer holds the feed text.
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(list, FEED) == null, 5000));
        assertNull(StandIn.findByText(list, FEED));
    }

    /**
     * Builds the tab alone and waits until the seeded feed is in the list, so callers can tap its
     * row at once.
     */
    private static FragmentContainerActivity feedsTab() {
        FragmentContainerActivity tab = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.newIntent(RuntimeEnvironment.getApplication(), Home2Fragment.class, null, null)).setup().get();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(list, FEED) != null, 15000));
        return tab;
    }

    /** The row of 米粒's feed (rebinding may give it another view). */
    private static View row(RecyclerView list) {
        // Found again on each call, since rebinding can move the feed to another item view.
        return list.findContainingItemView(StandIn.findByText(list, FEED));
    }

    /**
     * Depth-first search that returns the view itself if it is an ImageView, or else the first one
     * among its children, or null.
     */
    private static View firstImage(View root) {
        if (root instanceof android.widget.ImageView) return root;
        if (!(root instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = firstImage(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types into the open comment dialog and sends. */
    private static void send(String text) throws Exception {
        ((EditText) Accounts.inDialog(R.id.ev_content)).setText(text);
        // Sending goes through the dialog's tv_save button, which is found in the open dialog by
        // its id.
        Accounts.tap(Accounts.inDialog(R.id.tv_save));
    }
}
