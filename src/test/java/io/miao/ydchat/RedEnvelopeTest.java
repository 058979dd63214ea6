/*
 * Drives private-chat red envelopes through the real chat screens under Robolectric, against the
 * server that StandIn reaches and Accounts seeds. Each test logs Jie (13800000004) in on the
 * server for his token, signs Xiaoyu (13800000001) in to the app, sets balances, then works the
 * chat screen. sendScreen finds the 红包 plugin in the panel, and tap spaces each click past the
 * send button's guard. Balances are read back through setUser with no fields, so every asserted
 * number follows from the balances the test set.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.ConversationManager;
import io.miao.ydchat.ui.im.ConversationActivity;
import io.rong.imkit.RongExtension;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Red envelopes in a private chat: Xiaoyu sends one to Jie from the
 * panel; with too little balance she gets the balance dialog; she opens one Jie sent her once.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    @Test
    public void envelopeSentFromThePanelReachesTheChat() throws Exception {
        // Jie's token lets the test read his chat history and send messages as him directly on the
        // server.
        String jieToken = jieLogin();
        Accounts.signInWithChat("13800000001");
        Accounts.setUser("13800000001", "\"integral\":\"50\"");
        Activity send = sendScreen(openChat());
        ((EditText) send.findViewById(R.id.etMoney)).setText("8");
        ((EditText) send.findViewById(R.id.etTitle)).setText("周末快乐");
        tap(send.findViewById(R.id.tvSend));

        // The send screen finishing is the app's sign that the envelope was accepted; the history
        // poll then shows Jie's side got a QP:RedEnvelopeMessage whose content carries the title.
        assertTrue(StandIn.waitUntil(send::isFinishing, 10000));
        assertTrue(StandIn.waitUntil(() -> {
            for (JsonElement m : ChatTest.history(jieToken, null)) {
                JsonObject o = m.getAsJsonObject();
                if (o.get("objectName").getAsString().equals("QP:RedEnvelopeMessage") && o.get("content").getAsString().contains("周末快乐")) return true;
            }
            return false;
        }, 10000));
        // The 50 set above minus the 8 sent leaves 42.
        assertEquals("42", Accounts.setUser("13800000001", "").get("integral").getAsString());
    }

    @Test
    public void tooLittleBalanceGetsTheBalanceDialog() throws Exception {
        jieLogin();
        Accounts.signInWithChat("13800000001");
        Accounts.setUser("13800000001", "\"integral\":\"1\"");
        Activity send = sendScreen(openChat());
        ((EditText) send.findViewById(R.id.etMoney)).setText("8");
        tap(send.findViewById(R.id.tvSend));

        // A balance of 1 is less than the 8 asked, so the dialog shows, the send screen stays open
        // and the balance stays at 1.
        assertNotNull(Accounts.inDialog("余额不足, 无法操作, 请充值"));
        assertFalse(send.isFinishing());
        assertEquals("1", Accounts.setUser("13800000001", "").get("integral").getAsString());
    }

    @Test
    public void envelopeOpenedOnceShowsItsRecords() throws Exception {
        String jieToken = jieLogin();
        Accounts.setUser("13800000004", "\"integral\":\"100\"");
        Accounts.signInWithChat("13800000001");
        String me = UserManager.get().getUser().userId;
        Accounts.setUser("13800000001", "\"integral\":\"20\"");
        // Jie creates a 6 envelope for Xiaoyu on the server, and its data is then sent to her as a
        // red envelope message, so it arrives as if his client had sent it.
        JsonObject bundle = Accounts.data(StandIn.call("POST", "/sendBonus", jieToken,
                "{\"bonus\":\"6\",\"targetId\":\"" + me + "\",\"title\":\"红包来了\",\"type\":1}")).getAsJsonObject();
        ChatTest.send(jieToken, null, "QP:RedEnvelopeMessage", bundle.toString());
        ConversationActivity chat = openChat();
        ListView list = ChatTest.list(chat);
        assertTrue(StandIn.waitUntil(() -> list.getCount() > 0, 10000));

        // The newest message is the last adapter position; tapping its content opens the envelope
        // dialog.
        tap(list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.rc_content));
        tap(Accounts.inDialog(R.id.openEnvelope));
        Activity details = StandIn.launch(StandIn.waitForStarted(chat, 10000));
        RecyclerView records = details.findViewById(R.id.recyclerView);
        // Two items: the header read from child 0 and, once the open is recorded, one record.
        assertTrue(StandIn.waitUntil(() -> records.getAdapter().getItemCount() == 2, 10000));
        TextView header = records.getChildAt(0).findViewById(R.id.tvContent);
        assertTrue(header.getText().toString(), StandIn.waitUntil(() -> header.getText().toString().matches("已领取1/1个，共6.*钻石/6.*钻石"), 5000));
        // Xiaoyu has 20 + 6 = 26 and Jie has 100 − 6 = 94.
        assertEquals("26", Accounts.setUser("13800000001", "").get("integral").getAsString());
        assertEquals("94", Accounts.setUser("13800000004", "").get("integral").getAsString());

        // A second open only says it was picked
        tap(list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.rc_content));
        // Reopening the same envelope shows the already-picked dialog with its open button hidden.
        View picked = Accounts.inDialog("已领取红包");
        assertNotNull(picked);
        assertEquals(View.GONE, picked.getRootView().findViewById(R.id.openEnvelope).getVisibility());
    }

    /**
     * Returns the token field t of Jie's server login.
     */
    private static String jieLogin() throws Exception {
        return Accounts.serverLogin("13800000004").get("t").getAsString();
    }

    private static ConversationActivity openChat() throws Exception {
        String jieId = Accounts.setUser("13800000004", "").get("userId").getAsString();
        ConversationManager.get().openPrivateConversation(RuntimeEnvironment.getApplication(), jieId, "阿杰");
        ConversationActivity chat = StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The condition never holds, so this only runs the main looper for about 500 ms while the
        // chat screen settles.
        StandIn.waitUntil(() -> false, 500);
        return chat;
    }

    /** Taps the panel's red envelope plugin and returns the send screen it opens. */
    private static Activity sendScreen(ConversationActivity chat) throws Exception {
        RongExtension extension = chat.findViewById(R.id.rc_extension);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // The loop keeps the last plugin titled 红包; its position is passed as both the position
        // and the id of the grid click.
        int index = -1;
        for (int i = 0; i < extension.getPluginModules().size(); i++) {
            if ("红包".equals(extension.getPluginModules().get(i).obtainTitle(chat))) index = i;
        }
        assertTrue(index >= 0);
        ((GridView) chat.findViewById(R.id.rc_ext_plugin_grid)).performItemClick(null, index, index);
        return StandIn.launch(StandIn.waitForStarted(chat, 5000));
    }

    /** A tap past the send button's 500 ms guard. */
    private static void tap(View view) throws InterruptedException {
        // Advances both the looper clock and real time by 600 ms, so the guard has passed on
        // either clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
        view.performClick();
    }
}
