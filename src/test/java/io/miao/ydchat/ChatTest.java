/*
 * Drives a two-way private chat in Robolectric against the test server. One account is logged in
 * on the server only, and its token reads history and sends through the HTTP API. The other signs
 * in with chat and does everything through the UI. The app side opens the conversation, checks the
 * call plugins, then sends text, a picked image, a picked file and a held voice recording; the
 * test polls the peer's history for four messages and checks that each media message carries an
 * uploaded URL. The peer then sends one message of each kind, and the open list must grow by at
 * least four rows.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.miao.ydchat.manager.im.ConversationManager;
import io.miao.ydchat.ui.im.ConversationActivity;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.plugin.IPluginModule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat between two users through the stand-in server: text, image, voice and file both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void twoUsersChatBothWaysWithTextImageVoiceAndFile() throws Exception {
        // The peer's login gives a user id for opening the conversation and a token for the /im
        // calls below; this account never touches the UI.
        JsonObject jie = Accounts.serverLogin("13800000004");
        String jieId = jie.getAsJsonObject("user").get("userId").getAsString();
        String jieToken = jie.get("t").getAsString();
        // The app's own user; every tap below is made as this account.
        Accounts.signInWithChat("13800000001");

        ConversationManager.get().openPrivateConversation(RuntimeEnvironment.getApplication(), jieId, "阿杰");
        // Opening the conversation only starts an activity, so the next started intent is taken
        // from the application shadow and launched here.
        ConversationActivity chat = StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A condition that never holds makes waitUntil wait out the whole 500 ms, giving the
        // screen time to load before the plugin list is read.
        StandIn.waitUntil(() -> false, 500);
        // the call buttons stand in the "+" panel beside picture and file
        List<String> titles = new ArrayList<>();
        // The "+" panel's titles come from the plugin modules in their list order; the same order
        // is relied on in pick.
        for (IPluginModule plugin : ((RongExtension) chat.findViewById(R.id.rc_extension)).getPluginModules()) titles.add(plugin.obtainTitle(chat));
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("视频", "语音")));

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好，阿杰");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // The bytes are only written to a cache file, whose Uri goes back through the picker
        // result.
        pick(chat, "图片", file("photo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0}));
        pick(chat, "文件", file("plan.txt", "周末去爬山".getBytes("UTF-8")));
        recordVoice(chat);

        // Jie's client finds all four in the history of the chat with her
        List<String> types = new ArrayList<>();
        // The history is fetched afresh on each poll and the list is cleared first, so it holds
        // one snapshot; the loop ends once exactly four messages are seen.
        StandIn.waitUntil(() -> {
            types.clear();
            for (JsonElement m : history(jieToken, chat)) types.add(m.getAsJsonObject().get("objectName").getAsString());
            return types.size() == 4;
        }, 15000);
        // If the wait timed out, this assertion's message shows which types did arrive.
        assertTrue(types.toString(), types.containsAll(List.of("RC:TxtMsg", "RC:ImgMsg", "RC:FileMsg", "RC:HQVCMsg")));
        for (JsonElement m : history(jieToken, chat)) {
            String content = m.getAsJsonObject().get("content").getAsString();
            // Text messages carry no mediaUrl, so only the other three kinds have their content
            // parsed.
            if (!m.getAsJsonObject().get("objectName").getAsString().equals("RC:TxtMsg")) {
                // The content field is itself a JSON string and must be parsed a second time.
                String url = com.google.gson.JsonParser.parseString(content).getAsJsonObject().get("mediaUrl").getAsString();
                assertTrue(content, url.contains("/files/")); // the media went up to the server
            }
        }

        // Jie answers with each kind; the open chat shows them
        String picture = Accounts.data(StandIn.call("POST", "/im/upload?name=a.png&type=image%2Fpng", jieToken, "png"))
                .getAsJsonObject().get("url").getAsString();
        // The row count is taken before sending, so the check below counts only new rows; ">=
        // before + 4" still passes if extra rows appear.
        int before = list(chat).getCount();
        send(jieToken, chat, "RC:TxtMsg", "{\"content\":\"收到啦\"}");
        send(jieToken, chat, "RC:ImgMsg", "{\"mediaUrl\":\"" + picture + "\"}");
        send(jieToken, chat, "RC:HQVCMsg", "{\"mediaUrl\":\"" + picture + "\",\"duration\":3}");
        send(jieToken, chat, "RC:FileMsg", "{\"mediaUrl\":\"" + picture + "\",\"name\":\"a.png\",\"size\":3}");
        assertTrue(StandIn.waitUntil(() -> list(chat).getCount() >= before + 4, 15000));
        ListView list = list(chat);
        // getView at position before builds the first new row, which should hold the text reply
        // because it was sent first.
        assertNotNull(StandIn.findByText(list.getAdapter().getView(before, null, list), "收到啦"));
    }

    static ListView list(Activity chat) {
        return chat.findViewById(R.id.rc_list);
    }

    /**
     * Returns the messages array, or throws unchecked so that it can be called inside the
     * waitUntil lambda.
     */
    static JsonArray history(String token, ConversationActivity chat) {
        // From the peer's side the conversation target is the app's user, so that id is the
        // targetId.
        String me = io.miao.ydchat.manager.UserManager.get().getUser().userId;
        try {
            return Accounts.data(StandIn.call("GET", "/im/history?conversationType=private&targetId=" + me + "&count=20", token, null))
                    .getAsJsonObject().getAsJsonArray("messages");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void send(String token, Activity chat, String objectName, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", "private");
        // Addressed to the app's user, so the reply lands in the conversation that is open on
        // screen.
        body.addProperty("targetId", io.miao.ydchat.manager.UserManager.get().getUser().userId);
        body.addProperty("objectName", objectName);
        body.addProperty("content", content);
        Accounts.data(StandIn.call("POST", "/im/send", token, body.toString()));
    }

    private static Uri file(String name, byte[] bytes) throws Exception {
        // The file goes in the app's cache directory and is overwritten by a later call with the
        // same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    /** Opens the "+" panel, taps the plugin and answers its picker with the file. */
    private static void pick(ConversationActivity chat, String title, Uri picked) {
        RongExtension extension = chat.findViewById(R.id.rc_extension);
        // The toggle must open the panel before the grid is clicked.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        GridView grid = chat.findViewById(R.id.rc_ext_plugin_grid);
        List<IPluginModule> plugins = extension.getPluginModules();
        int index = -1;
        // Keeps the index of the last plugin whose title matches; if none matches, index stays -1
        // and the assertion fails with the title as its message.
        for (int i = 0; i < plugins.size(); i++) if (title.equals(plugins.get(i).obtainTitle(chat))) index = i;
        assertTrue(title, index >= 0);
        // The grid position is taken to equal the plugin's index in getPluginModules.
        grid.performItemClick(null, index, index);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(request);
        // Answers the picker request with RESULT_OK and the file Uri as its data, as a real picker
        // would.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        StandIn.waitUntil(() -> false, 300);
    }

    /** Holds the voice button for two seconds (the microphone stand-in writes a few bytes). */
    private static void recordVoice(ConversationActivity chat) throws Exception {
        // The permission is granted first, so pressing the button does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.rc_voice_toggle).performClick();
        View button = chat.findViewById(R.id.rc_audio_input_toggle);
        long t = SystemClock.uptimeMillis();
        // Pressing down starts the recording, so the recorder's file exists after this line.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The private field "file" of AudioRecordManager is read by reflection to get the path it
        // records into, and fixed bytes are written there so the recording is not empty.
        java.lang.reflect.Field recording = AudioRecordManager.class.getDeclaredField("file");
        recording.setAccessible(true);
        Files.write(((File) recording.get(AudioRecordManager.getInstance())).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Holds the button for two seconds before release.
        StandIn.waitUntil(() -> false, 2000);
        // The release reuses t as its down time, so both events belong to one press.
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        StandIn.waitUntil(() -> false, 300);
    }
}
