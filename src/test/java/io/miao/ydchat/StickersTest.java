package io.miao.ydchat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.miao.ydchat.manager.im.ConversationManager;
import io.miao.ydchat.manager.im.messages.EmotionMessage;
import io.miao.ydchat.ui.im.ConversationActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Custom stickers in the chat panel: one taken from a received sticker, one
 * uploaded, moved to the top, deleted, and one sent from the sticker tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    @Test
    public void stickersAddedManagedAndSent() throws Exception {
        JsonObject jie = Accounts.serverLogin("13800000004");
        String jieId = jie.getAsJsonObject("user").get("userId").getAsString();
        String jieToken = jie.get("t").getAsString();
        // Jie sends one of his stickers to Xiaoyu (who has one seeded sticker)
        JsonObject his = Accounts.data(StandIn.call("POST", "/addCustomEmoji", jieToken, "{\"emojiUrl\":\"jie-cat.gif\"}")).getAsJsonObject();
        String xiaoyuToken = Accounts.signInWithChat("13800000001");
        ChatTest.send(jieToken, null, "QP:EmojiMessage", his.toString());

        ConversationManager.get().openPrivateConversation(RuntimeEnvironment.getApplication(), jieId, "阿杰");
        ConversationActivity chat = StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = ChatTest.list(chat);
        assertTrue(StandIn.waitUntil(() -> list.getCount() > 0, 10000));
        // Tapping the received sticker adds it to hers
        int at = list.getCount() - 1;
        assertTrue(list.getAdapter().getItem(at).toString(), ((io.rong.imkit.model.UIMessage) list.getAdapter().getItem(at)).getContent() instanceof EmotionMessage);
        Accounts.tap(list.getAdapter().getView(at, null, list).findViewById(R.id.rc_content));
        assertTrue(StandIn.waitUntil(() -> mine(xiaoyuToken).size() == 2, 10000));
        assertEquals("jie-cat.gif", mine(xiaoyuToken).get(0).getAsJsonObject().get("url").getAsString());

        // The sticker tab of the emoticon panel lists them; its add tile opens the manage screen
        Accounts.tap(chat.findViewById(R.id.rc_emoticon_toggle));
        Accounts.tap(((ViewGroup) chat.findViewById(R.id.rc_ext_emoticon_tabs)).getChildAt(1));
        RecyclerView tab = chat.findViewById(R.id.rvEmotion);
        assertTrue(StandIn.waitUntil(() -> tab.getAdapter().getItemCount() == 4, 10000));
        Accounts.tap(item(tab, 1));
        Activity manage = StandIn.launch(shadowOf(chat).getNextStartedActivity());
        RecyclerView grid = manage.findViewById(R.id.rvEmotion);
        assertTrue(StandIn.waitUntil(() -> grid.getAdapter().getItemCount() == 3, 10000));

        // Upload a picture from the gallery
        Gallery.holdPictures(1);
        Accounts.tap(item(grid, 0));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        assertTrue(StandIn.waitUntil(() -> mine(xiaoyuToken).size() == 3 && grid.getAdapter().getItemCount() == 4, 10000));
        String seeded = mine(xiaoyuToken).get(2).getAsJsonObject().get("url").getAsString();

        // Arrange: the oldest (last) moves to the top, then the first is deleted
        Accounts.tap(manage.findViewById(R.id.arrange));
        Accounts.tap(item(grid, 3));
        Accounts.tap(manage.findViewById(R.id.tvMove));
        assertTrue(StandIn.waitUntil(() -> seeded.equals(mine(xiaoyuToken).get(0).getAsJsonObject().get("url").getAsString())
                && grid.getAdapter().getItemCount() == 4, 10000));
        Accounts.tap(item(grid, 1));
        Accounts.tap(manage.findViewById(R.id.tvDelete));
        Accounts.tap(Accounts.inDialog(R.id.tvPositive));
        assertTrue(StandIn.waitUntil(() -> mine(xiaoyuToken).size() == 2, 10000));
        assertTrue(!mine(xiaoyuToken).toString().contains(seeded));

        // The tab follows the change; a tap on a sticker sends it to Jie
        assertTrue(StandIn.waitUntil(() -> tab.getAdapter().getItemCount() == 4, 10000));
        Accounts.tap(item(tab, 2));
        assertTrue(StandIn.waitUntil(() -> {
            for (JsonElement m : ChatTest.history(jieToken, chat)) {
                JsonObject o = m.getAsJsonObject();
                if (o.get("objectName").getAsString().equals("QP:EmojiMessage") && !o.get("senderUserId").getAsString().equals(jieId)) return true;
            }
            return false;
        }, 10000));
    }

    /** Her stickers as the server lists them, first first. */
    private static JsonArray mine(String token) {
        try {
            return Accounts.data(StandIn.call("POST", "/getMyCustomEmojis", token, "{}")).getAsJsonArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The laid-out item view at an adapter position. */
    private static View item(RecyclerView list, int position) {
        View[] found = new View[1];
        StandIn.waitUntil(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return (found[0] = holder == null ? null : holder.itemView) != null;
        }, 5000);
        assertNotNull("item " + position, found[0]);
        return found[0];
    }
}
