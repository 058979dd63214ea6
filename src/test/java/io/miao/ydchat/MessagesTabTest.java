/*
 * Checks the Messages tab by hosting Home3Fragment in a bare AppCompatActivity and reading its
 * session list through row(), which forces a layout at a fixed size. In the first test another
 * account, signed in only on the server, sends two text messages with its token. The tab must then
 * show the chat with an unread count of 2 on a dark page, let it be pinned and then remove it on
 * delete. The second test opens customer service from the settings screen, checks the FAQ entry
 * and waits until one sent message shows with SENT status.
 */
package io.miao.ydchat;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.miao.ydchat.ui.app.AppSettingActivity;
import io.miao.ydchat.ui.home.Home3Fragment;
import io.miao.ydchat.ui.im.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Messages tab (Home3Fragment hosted in a plain activity): a chat another user started shows
 * with its unread count, and can be pinned and deleted; the customer-service chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * commitNow attaches the fragment synchronously, so its views exist as soon as this returns.
     */
    private static AppCompatActivity messagesTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Home3Fragment()).commitNow();
        return host;
    }

    /**
     * Looked up from the host because the fragment's view is placed in the activity's content
     * root.
     */
    private static RecyclerView sessions(AppCompatActivity host) {
        return host.findViewById(R.id.recyclerView);
    }

    /** The visible row showing the text, or null. */
    private static View row(AppCompatActivity host, String text) {
        // Measures and lays out the list at 1080x1920 on every call, so rows are bound after data
        // changes without a real window; only rows within that height are searched.
        RecyclerView list = sessions(host);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.findByText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void receivedChatShowsWithUnreadCountAndCanBePinnedAndDeleted() throws Exception {
        // serverLogin's result carries the other account's token under "t", which is used to send
        // the messages as that user.
        JsonObject sea = Accounts.serverLogin("13800000005");
        Accounts.signInWithChat("13800000003");
        ChatTest.send(sea.get("t").getAsString(), null, "RC:TxtMsg", "{\"content\":\"在吗\"}");
        ChatTest.send(sea.get("t").getAsString(), null, "RC:TxtMsg", "{\"content\":\"周末有空吗\"}");

        AppCompatActivity host = messagesTab();
        // Polls up to 15 s; the row is identified by the last message's text, which it shows.
        assertTrue(StandIn.waitUntil(() -> row(host, "周末有空吗") != null, 15000));
        View row = row(host, "周末有空吗");
        // names are painted white on transparent rows: the page behind the list must be dark
        int page = ((android.graphics.drawable.ColorDrawable) ((View) sessions(host).getParent()).getBackground()).getColor();
        // Luminance below 0.2 means the page is dark enough for the white names painted on the
        // transparent rows.
        assertTrue(android.graphics.Color.luminance(page) < 0.2f);
        // The badge reads 2 because exactly two messages were sent before the tab opened.
        assertEquals("2", ((TextView) row.findViewById(R.id.tvMessageCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvMessageCount).getVisibility());

        row.findViewById(R.id.tvSetTop).performClick();
        // After pinning, the row's pin button switches to the unpin text.
        assertTrue(StandIn.waitUntil(() -> row(host, "取消置顶") != null, 5000));

        // The row is looked up again because the list rebinds after pinning and the earlier view
        // may no longer be the chat's row.
        row(host, "周末有空吗").findViewById(R.id.tvDelete).performClick();
        assertTrue(StandIn.waitUntil(() -> row(host, "周末有空吗") == null, 5000));
    }

    @Test
    public void customerServiceChatOpensWithItsFaqMenu() throws Exception {
        Accounts.signInWithChat("13800000006");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.serviceSupport).performClick();
        // The serviceSupport click only records the start request; the test launches that recorded
        // intent itself.
        ConversationActivity chat = StandIn.launch(shadowOf(settings).getNextStartedActivity());
        // A condition that never holds, used as a 500 ms pause for the chat screen to load its FAQ
        // menu.
        StandIn.waitUntil(() -> false, 500);
        assertNotNull(StandIn.findByText(chat.getWindow().getDecorView(), "常见问题"));

        ((android.widget.EditText) chat.findViewById(R.id.rc_edit_text)).setText("怎么开通会员");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Passes only when the list holds exactly one message and the chat library marks it SENT.
        assertTrue(StandIn.waitUntil(() -> ChatTest.list(chat).getCount() == 1
                && io.rong.imlib.model.Message.SentStatus.SENT == ((io.rong.imkit.model.UIMessage) ChatTest.list(chat).getAdapter().getItem(0)).getSentStatus(), 10000));
    }
}
