/*
 * Checks profile editing through EditUserProfileActivity against the test server. A nickname typed
 * in the property editor must appear on the profile screen and in the server's stored user. An
 * avatar picked from the gallery and a job chosen on a NumberPicker wheel must reach UserManager
 * and the server. The job must also still show on a freshly built screen after UserManager's
 * in-memory userCache is cleared, so it is read back from storage.
 */
package io.miao.ydchat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.user.EditUserProfileActivity;
import io.miao.ydchat.ui.user.EditUserPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Edit my profile: a field typed in the property editor is saved on the server and shown back; a new
 * avatar from the gallery and a job picked on the wheel are saved and read back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void nicknameTypedIsSavedAndShownBack() throws Exception {
        String phone = "13900000102";
        Accounts.login(phone, "\"sex\":1,\"nickname\":\"旧名\",\"status\":1");
        EditUserProfileActivity profile = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        TextView nickname = profile.findViewById(R.id.nickname);
        assertEquals("旧名", nickname.getText().toString());

        Accounts.tap(profile.findViewById(R.id.setNickname));
        // The tap starts the editor; the intent is caught and launched by hand.
        EditUserPropertyActivity editor = StandIn.launch(StandIn.waitForStarted(profile, 3000));
        ((EditText) editor.findViewById(R.id.etContent)).setText("新名字");
        Accounts.tap(editor.findViewById(R.id.tvSubmit));

        // Polled because the save goes to the server before the screen updates.
        assertTrue(StandIn.waitUntil(() -> "新名字".equals(nickname.getText().toString()), 10000));
        assertEquals("新名字", Accounts.storedUser(phone).get("nickname").getAsString());
    }

    @Test
    public void avatarAndJobAreSavedAndReloadedAfterRestart() throws Exception {
        String phone = "13900000106";
        Accounts.login(phone, "\"sex\":1,\"nickname\":\"换头像\",\"status\":1");
        // The old avatar may be null, so the wait below compares with Objects.equals.
        String before = UserManager.get().getUser().avatar;
        EditUserProfileActivity profile = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        Gallery.holdPictures(1);
        Accounts.tap(profile.findViewById(R.id.ly_mod_pic));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        assertTrue(StandIn.waitUntil(() -> !java.util.Objects.equals(before, UserManager.get().getUser().avatar), 10000));
        assertEquals(UserManager.get().getUser().avatar, Accounts.storedUser(phone).get("avatar").getAsString());

        Accounts.tap(profile.findViewById(R.id.setIndustry));
        // The root view of the dialog holding the 确定 button is searched for the wheel.
        View wheelDialog = Accounts.inDialog("确定").getRootView();
        wheel((ViewGroup) wheelDialog).setValue(3); // IT/互联网
        Accounts.tap(Accounts.inDialog("确定"));
        TextView job = profile.findViewById(R.id.job);
        assertTrue(StandIn.waitUntil(() -> "IT/互联网".equals(job.getText().toString()), 10000));
        assertEquals("IT/互联网", Accounts.storedUser(phone).get("job").getAsString());

        // a restart: the app's memory is gone and the stored user is read back
        java.lang.reflect.Field cache = UserManager.class.getDeclaredField("userCache");
        cache.setAccessible(true);
        cache.set(UserManager.get(), null);
        EditUserProfileActivity again = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        // Read without waiting: the reopened screen must show the job as soon as it is set up.
        assertEquals("IT/互联网", ((TextView) again.findViewById(R.id.job)).getText().toString());
    }

    /**
     * Depth-first search that returns the first NumberPicker in child order, or null if the tree
     * has none.
     */
    private static NumberPicker wheel(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof NumberPicker) return (NumberPicker) child;
            if (child instanceof ViewGroup && wheel((ViewGroup) child) != null) return wheel((ViewGroup) child);
        }
        return null;
    }
}
