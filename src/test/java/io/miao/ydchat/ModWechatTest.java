/*
 * Seeds a woman (sex 2) whose WeChat old_wx is in status 2 and opens ModWechatActivity, which
 * fills the field from the server. Submitting new_wx must close the screen. A fresh instance must
 * then show the review-pending label, the new value and a disabled field.
 */
package io.miao.ydchat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.miao.ydchat.ui.home.home4.ModWechatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Change my WeChat (a verified woman): the new account goes to review, shown when the screen reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModWechatTest {

    @Test
    public void newWechatGoesToReview() throws Exception {
        Accounts.login("13900000103", "\"sex\":2,\"nickname\":\"小微\",\"status\":1,\"wechat\":\"old_wx\",\"wechatStatus\":2");
        ModWechatActivity screen = Robolectric.buildActivity(ModWechatActivity.class).setup().get();
        EditText account = screen.findViewById(R.id.wechatAccount);
        // The field is filled asynchronously, so this polls up to 5 s for the seeded account.
        assertTrue(StandIn.waitUntil(() -> "old_wx".equals(account.getText().toString()), 5000));

        account.setText("new_wx");
        screen.findViewById(R.id.nextStep).performClick();
        // A successful submit is signalled only by the screen finishing.
        assertTrue(StandIn.waitUntil(screen::isFinishing, 5000));

        // A new instance reloads the state; while the change is under review the field is locked
        // and shows the submitted value.
        ModWechatActivity again = Robolectric.buildActivity(ModWechatActivity.class).setup().get();
        TextView state = again.findViewById(R.id.tv_state);
        assertTrue(StandIn.waitUntil(() -> "等待审核中，请稍后".equals(state.getText().toString()), 5000));
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("new_wx", ((EditText) again.findViewById(R.id.wechatAccount)).getText().toString());
        assertFalse(again.findViewById(R.id.wechatAccount).isEnabled());
    }
}
