/*
 * Drives the profile screens under Robolectric against the server that StandIn and Accounts reach,
 * as a freshly created man with zero diamonds. newMan registers and signs in a random-number
 * account, and host gives a bare activity to start pages from. The tests check three things: the
 * daily-view dialog and a like toggle read back from the server's myIsLike, that a fourth profile
 * view in a day leads to the membership web page, and a block that the menu then shows as "取消拉黑"
 * followed by a report with a gallery picture, read back through admin/reports.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.tools.GeneralWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A man opens a woman's profile from a user card, within his daily view quota, and
 * likes / unlikes her; he blocks and reports another.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * Phone of a seeded woman's account; tests turn it into her user id with Accounts.userId, and
     * WebPagesTest reuses it.
     */
    static final String XIAOYU = "13800000001";

    /** A new non-VIP man with the given diamonds, signed in; returns his phone. */
    static String newMan(int diamonds) throws Exception {
        // The same order is kept in WebPagesTest.meTab: start, then setUser, then login.
        StandIn.start();
        // Eleven digits: "13960" plus a number in 100000..999999, e.g. nextInt giving 23456 yields
        // "13960123456", so each call most likely gets an account no earlier test touched.
        String phone = "13960" + (100000 + new java.util.Random().nextInt(900000));
        // A JSON fragment without braces; diamonds goes into integral, so newMan(0) stores
        // "integral":0.
        Accounts.setUser(phone, "\"sex\":1,\"status\":1,\"nickname\":\"阿明\",\"integral\":" + diamonds);
        Accounts.login(phone);
        return phone;
    }

    /**
     * A plain AppCompatActivity taken through setup, used only as the context pages are started
     * from.
     */
    static Activity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void manViewsProfileWithinQuotaAndLikesThenUnlikes() throws Exception {
        newMan(0);
        String her = Accounts.userId(XIAOYU);
        Activity host = host();

        // Opening a profile first shows a dialog with the views left today; the wait allows up to
        // 10 s for it to appear.
        PageGuider.userDetails(host, her);
        StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing(), 10000);
        assertTrue(StandIn.findByText(StandIn.latestDialog().getWindow().getDecorView(), "今日可查看 3 次资料") != null);
        StandIn.latestDialog().dismiss();

        // Accounts.openProfile returns the started profile page.
        Activity profile = Accounts.openProfile(host, her, "小雨");
        assertTrue(profile instanceof FragmentContainerActivity);
        // her filled-in details (height, job, education) are listed
        assertTrue(StandIn.waitUntil(() -> profile.findViewById(R.id.infoArea) != null
                && profile.findViewById(R.id.infoArea).getVisibility() == View.VISIBLE, 10000));
        // The same TextView is read inside each wait below, so the waits see its text change in
        // place.
        TextView like = profile.findViewById(R.id.text_like);
        assertEquals("喜欢", like.getText().toString());

        // One button toggles both ways; each tap is checked on screen first, then against the
        // server's myIsLike (1, then 0).
        Accounts.tap(profile.findViewById(R.id.likeUser));
        assertTrue(StandIn.waitUntil(() -> "取消喜欢".contentEquals(like.getText()), 10000));
        assertEquals(1, Accounts.profile(her).get("myIsLike").getAsInt());

        Accounts.tap(profile.findViewById(R.id.likeUser));
        assertTrue(StandIn.waitUntil(() -> "喜欢".contentEquals(like.getText()), 10000));
        assertEquals(0, Accounts.profile(her).get("myIsLike").getAsInt());
    }

    @Test
    public void manOutOfDailyViewsIsSentToMembership() throws Exception {
        newMan(0);
        Activity host = host();
        // These three openings use up the 3 daily views the first test's dialog announces, so the
        // fourth below is refused.
        Accounts.openProfile(host, Accounts.userId(XIAOYU), "小雨");
        Accounts.openProfile(host, Accounts.userId("13800000002"), "米粒");
        Accounts.openProfile(host, Accounts.userId("13800000003"), "晴天");

        PageGuider.userDetails(host, Accounts.userId("13800000006"));
        assertNotNull(Accounts.inDialog("今日查看次数已用完"));
        Accounts.tap(StandIn.latestDialog().findViewById(R.id.ly_Positive)); // "立即充值"
        // Returns the next intent the host started within 10 s; the button leads to the membership
        // web page.
        Intent next = StandIn.waitForStarted(host, 10000);
        assertEquals(GeneralWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void manBlocksThenReportsUserWithEvidence() throws Exception {
        newMan(0);
        String her = Accounts.userId("13800000003");
        Activity profile = Accounts.openProfile(host(), her, "晴天");

        Accounts.tap(profile.findViewById(R.id.moreOption));
        Accounts.tap(Accounts.inDialog("拉黑"));
        // Waits for the menu dialog to close before reopening it; the result is not asserted.
        StandIn.waitUntil(() -> !StandIn.latestDialog().isShowing(), 2000);
        Accounts.tap(profile.findViewById(R.id.moreOption));
        assertNotNull(Accounts.inDialog("取消拉黑")); // the server now holds the block

        Accounts.tap(Accounts.inDialog("举报"));
        // Each step's page is built from the intent the previous page started.
        Activity reasons = StandIn.launch(StandIn.waitForStarted(profile, 10000));
        RecyclerView reasonList = reasons.findViewById(R.id.rvComplaintReason);
        // The second laid-out reason row; its text comes back as the report's cause.
        Accounts.tap(reasonList.getChildAt(1)); // "骚扰谩骂"
        Activity form = StandIn.launch(StandIn.waitForStarted(reasons, 10000));
        ((EditText) form.findViewById(R.id.etContent)).setText("总是发骚扰消息");

        // evidence: the newest picture in the device's gallery
        Gallery.holdPictures(1);
        // The grid starts with one child, the add tile; a picked picture makes it two.
        RecyclerView photos = form.findViewById(R.id.rvPhotos);
        Accounts.tap(photos.getChildAt(0));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        assertTrue(StandIn.waitUntil(() -> photos.getChildCount() == 2, 10000));

        Accounts.tap(form.findViewById(R.id.tvSubmit));
        // The form finishing marks a completed submit.
        assertTrue(StandIn.waitUntil(form::isFinishing, 10000));
        // admin/reports lists every report received; the entry at index 0 of data is the one
        // checked.
        JsonObject report = JsonParser.parseString(StandIn.post("admin/reports", "{}")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(her, report.get("targetId").getAsString());
        assertEquals("骚扰谩骂", report.get("cause").getAsString());
        assertEquals("总是发骚扰消息", report.get("desc").getAsString());
        // A non-empty imgs shows the picked picture was stored with the report.
        assertTrue(!report.get("imgs").getAsString().isEmpty());
    }
}
