package io.miao.ydchat;

import android.widget.EditText;
import android.widget.TextView;

import io.miao.ydchat.ui.user.EditUserProfileActivity;
import io.miao.ydchat.ui.user.EditUserPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Edit my profile: a field typed in the property editor is saved on the server and shown back.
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

        profile.findViewById(R.id.setNickname).performClick();
        EditUserPropertyActivity editor = StandIn.launch(StandIn.waitForStarted(profile, 3000));
        ((EditText) editor.findViewById(R.id.etContent)).setText("新名字");
        editor.findViewById(R.id.tvSubmit).performClick();

        assertTrue(StandIn.waitUntil(() -> "新名字".equals(nickname.getText().toString()), 10000));
        assertEquals("新名字", Accounts.storedUser(phone).get("nickname").getAsString());
    }
}
