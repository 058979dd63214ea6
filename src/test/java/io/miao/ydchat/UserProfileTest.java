package io.miao.ydchat;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.miao.ydchat.tools.components.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 6: a man opens a woman's profile from a user card, within his daily view quota, and
 * likes / unlikes her.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    static final String XIAOYU = "13800000001";
    private static int next = 100;

    /** A new non-VIP man with the given diamonds, signed in; returns his phone. */
    static String newMan(int diamonds) throws Exception {
        StandIn.start();
        String phone = "13960060" + (next++);
        Issue6Support.setUser(phone, "\"sex\":1,\"status\":1,\"nickname\":\"阿明\",\"integral\":" + diamonds);
        Issue6Support.login(phone);
        return phone;
    }

    static Activity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void manViewsProfileWithinQuotaAndLikesThenUnlikes() throws Exception {
        newMan(0);
        String her = Issue6Support.userId(XIAOYU);
        Activity host = host();

        io.miao.ydchat.manager.PageGuider.userDetails(host, her);
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing(), 10000);
        assertTrue(StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), "今日可查看 3 次资料") != null);
        StandIn.latestDialog().dismiss();

        Activity profile = Issue6Support.openProfile(host, her, "小雨");
        assertTrue(profile instanceof FragmentContainerActivity);
        TextView like = profile.findViewById(R.id.text_like);
        assertEquals("喜欢", like.getText().toString());

        Issue6Support.tap(profile.findViewById(R.id.likeUser));
        assertTrue(StandIn.waitUntil(() -> "取消喜欢".contentEquals(like.getText()), 10000));
        assertEquals(1, Issue6Support.profile(her).get("myIsLike").getAsInt());

        Issue6Support.tap(profile.findViewById(R.id.likeUser));
        assertTrue(StandIn.waitUntil(() -> "喜欢".contentEquals(like.getText()), 10000));
        assertEquals(0, Issue6Support.profile(her).get("myIsLike").getAsInt());
    }
}
