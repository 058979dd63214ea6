/*
 * Reaches PrivateConversationSettingActivity the way a user does, through openSettings: open the
 * chat, launch ConversationActivity, tap its title-bar settings entry and launch the started
 * intent. The first test mutes the chat and polls ConversationManager until it reports
 * DO_NOT_DISTURB. It then blocks the other user, polls the server until the user is listed as
 * blocked, and checks that a message from that user is refused. The second test makes both users
 * like each other so the delete-friend entry shows, then expects the screen to finish and the
 * server to report them no longer friends. Every test signs in 13800000002 with chat enabled.
 */
package io.miao.ydchat;

import com.google.gson.JsonObject;

import io.miao.ydchat.manager.im.ConversationManager;
import io.miao.ydchat.ui.im.ConversationActivity;
import io.miao.ydchat.ui.im.PrivateConversationSettingActivity;
import io.miao.ydchat.widgets.SwitchView;
import io.rong.imlib.model.Conversation;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private chat settings, opened from the chat screen's title bar: mute the chat, block the other user,
 * delete a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatSettingsTest {

    @Test
    public void muteAndBlockFromTheSettingsScreen() throws Exception {
        JsonObject wood = Accounts.serverLogin("13800000007");
        // The login result holds the other user's id under "user" and the token under "t".
        String woodId = wood.getAsJsonObject("user").get("userId").getAsString();
        String myToken = Accounts.signInWithChat("13800000002");
        PrivateConversationSettingActivity settings = openSettings(woodId);

        SwitchView mute = settings.findViewById(R.id.swIgnoreNotify);
        mute.performClick();
        AtomicReference<Conversation.ConversationNotificationStatus> status = new AtomicReference<>();
        assertTrue(StandIn.waitUntil(() -> {
            // Each poll starts a fresh callback query; the check reads whatever value the latest
            // callback has delivered, so it may lag one poll behind.
            ConversationManager.get().getTestConversationNotificationStatus(woodId, status::set);
            return status.get() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }, 5000));
        assertTrue(mute.isChecked());

        SwitchView block = settings.findViewById(R.id.swBlackList);
        block.performClick();
        // Polls the server's blacklist endpoint until it answers "1" for this user.
        assertTrue(StandIn.waitUntil(() -> answer(myToken, woodId).equals("1"), 5000));
        assertTrue(block.isChecked());
        // the blocked user's messages are refused
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", "private");
        // The message is addressed to the signed-in user and sent with the blocked user's token.
        body.addProperty("targetId", io.miao.ydchat.manager.UserManager.get().getUser().userId);
        body.addProperty("objectName", "RC:TxtMsg");
        body.addProperty("content", "{\"content\":\"hi\"}");
        String refused = StandIn.call("POST", "/im/send", wood.get("t").getAsString(), body.toString());
        // The refusal body is passed as the failure message, so a failing run shows what the
        // server returned.
        assertTrue(refused, refused.contains("拒收"));
    }

    @Test
    public void deleteFriendEndsTheFriendshipAndClosesTheScreen() throws Exception {
        JsonObject sea = Accounts.serverLogin("13800000005"); // not the user the other test blocks
        String seaId = sea.getAsJsonObject("user").get("userId").getAsString();
        String myToken = Accounts.signInWithChat("13800000002");
        String myId = io.miao.ydchat.manager.UserManager.get().getUser().userId;
        // Both users like each other with status 1, which makes them friends and shows the
        // delete-friend entry.
        Accounts.api(myToken, "likeUser", "{\"userId\":\"" + seaId + "\",\"status\":1}");
        Accounts.api(sea.get("t").getAsString(), "likeUser", "{\"userId\":\"" + myId + "\",\"status\":1}");
        PrivateConversationSettingActivity settings = openSettings(seaId);

        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.tvDeleteFriend).getVisibility());
        Accounts.tap(settings.findViewById(R.id.tvDeleteFriend));
        assertTrue(StandIn.waitUntil(settings::isFinishing, 5000));
        // Deleting must also end the friendship on the server, not just close the screen.
        assertEquals(0, Accounts.profile(seaId).get("isFriend").getAsInt());
    }

    /** Opens the chat with the user and, from its title bar, the chat's settings. */
    private static PrivateConversationSettingActivity openSettings(String userId) throws Exception {
        // The same display name is passed whichever user is opened; the chat is started from the
        // application context, so its intent is read from the application's shadow.
        ConversationManager.get().openPrivateConversation(RuntimeEnvironment.getApplication(), userId, "木木");
        ConversationActivity chat = StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Accounts.tap(StandIn.findByText(chat.findViewById(R.id.title_bar), "设置"));
        PrivateConversationSettingActivity settings = StandIn.launch(StandIn.waitForStarted(chat, 5000));
        // The condition never holds, so this pauses 1 s for the settings screen to load its switch
        // states.
        StandIn.waitUntil(() -> false, 1000);
        return settings;
    }

    /**
     * Returns the data field of the blacklist answer as a string and rethrows any failure
     * unchecked so it can be used inside the polling lambda.
     */
    private static String answer(String token, String userId) {
        try {
            return Accounts.data(StandIn.call("POST", "/getUserIsBlackList", token, "{\"userId\":\"" + userId + "\"}")).getAsString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
