/*
 * Walks new phone numbers through sign-up screen by screen under Robolectric and checks what the
 * server stored. chooseGender confirms a gender and returns the basic-profile screen, and
 * fillBasicInfo checks each missing-field toast before filling in nickname, birthday and city.
 * womanWithAvatar adds an avatar from the gallery and a job, then contactScreen fills the album
 * and opens the WeChat screen. A man lands on MainActivity with status 1; a woman who submits
 * reaches the approval screen with status 2, and one whose face check fails stays behind with
 * status 3.
 */
package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.miao.ydchat.tools.components.LocationActivity;
import io.miao.ydchat.ui.account.setup.ApprovalStatusActivity;
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity;
import io.miao.ydchat.ui.account.setup.SelectGenderActivity;
import io.miao.ydchat.ui.account.setup.SetContactInfoActivity;
import io.miao.ydchat.ui.account.setup.UploadToAlbumActivity;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.Calendar;

import static io.miao.ydchat.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new number: gender, basic profile and (women) avatar with face check, album and WeChat for review.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void aNewNumberRegistersAsAMan() throws Exception {
        // An unknown number signs in and is sent to gender selection first.
        Intent next = Accounts.signIn("13922220001");
        assertEquals(SelectGenderActivity.class.getName(), next.getComponent().getClassName());

        CompleteBasicInfoActivity info = chooseGender(StandIn.launch(next), 0);
        // Position 0 is a man, whose profile has no job field.
        assertEquals(View.GONE, info.findViewById(R.id.jobText).getVisibility());
        fillBasicInfo(info, "阿山");

        next = Accounts.nextScreen(info);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Accounts.setUser("13922220001", "");
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("阿山", user.get("nickname").getAsString());
        assertEquals("上海市", user.get("cityName").getAsString());
        // A man's finished registration stores status 1, against 2 for a woman sent to review.
        assertEquals(1, user.get("status").getAsInt());
    }

    @Test
    public void aNewNumberRegistersAsAWomanWithAvatarFaceCheckAlbumAndWeChat() throws Exception {
        SetContactInfoActivity contact = contactScreen(womanWithAvatar("13922220002", "小花", 3));
        // With the WeChat field still empty, the form is refused with a toast.
        tap(contact.findViewById(R.id.nextStep));
        assertEquals("请输入您的微信账号", Accounts.lastToast());
        ((EditText) contact.findViewById(R.id.wechatAccount)).setText("xiaohua_wx");
        tap(contact.findViewById(R.id.nextStep));

        Intent next = Accounts.nextScreen(contact);
        assertEquals(ApprovalStatusActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Accounts.setUser("13922220002", "");
        assertEquals(2, user.get("status").getAsInt());
        assertEquals("xiaohua_wx", user.get("wechat").getAsString());
        assertTrue(user.toString(), !user.get("avatar").getAsString().isEmpty());
        // Three photos, as many as womanWithAvatar held in the gallery.
        assertEquals(3, user.getAsJsonArray("photos").size());
    }

    @Test
    public void aFailedFaceCheckKeepsHerOnTheBasicProfile() throws Exception {
        // The property makes the face check fail with the given code and message; finally clears
        // it so later tests pass the check.
        System.setProperty("standin.face.code", "2006:不是本人");
        try {
            CompleteBasicInfoActivity info = womanWithAvatar("13922220003", "小叶", 1);
            // The toast joins 认证失败 with the message from the property.
            assertTrue(StandIn.waitUntil(() -> "认证失败不是本人".equals(Accounts.lastToast()), 10000));
            // No next screen was started, and the stored status is 3.
            assertEquals(null, Accounts.nextScreen(info));
            assertEquals(3, Accounts.setUser("13922220003", "").get("status").getAsInt());
        } finally {
            System.clearProperty("standin.face.code");
        }
    }

    @Test
    public void aRefusedSubmissionIsShownAndSheStaysOnTheForm() throws Exception {
        SetContactInfoActivity contact = contactScreen(womanWithAvatar("13922220004", "小雨", 3));
        // a face check made since then voids the one the form sends
        Accounts.call("getAliyunFaceVerifyToken", "{\"avatar\":\"again\"}");
        ((EditText) contact.findViewById(R.id.wechatAccount)).setText("xiaoyu_wx");
        Accounts.toastGap();
        // The form still carries the earlier face check, so the server refuses it and the screen
        // stays open.
        tap(contact.findViewById(R.id.nextStep));
        assertTrue(StandIn.waitUntil(() -> "实人认证已失效，请重新认证".equals(Accounts.lastToast()), 10000));
        assertTrue(!contact.isFinishing());
    }

    /** The face check stand-in passes the avatar: on to the album, filled from the gallery, and the WeChat screen. */
    private static SetContactInfoActivity contactScreen(CompleteBasicInfoActivity info) throws Exception {
        Intent next = Accounts.nextScreen(info);
        assertEquals(UploadToAlbumActivity.class.getName(), next.getComponent().getClassName());
        UploadToAlbumActivity album = StandIn.launch(next);
        RecyclerView slots = album.findViewById(R.id.recyclerView);
        // Tapping the first slot opens the picture source dialog.
        tap(slots.getChildAt(0));
        tap(Accounts.inDialog("从相册选择"));
        // Waits until position 2 reports view type 2, the sign used here that the gallery pictures
        // have filled the slots.
        assertTrue(StandIn.waitUntil(() -> slots.getAdapter().getItemViewType(2) == 2, 10000));
        tap(album.findViewById(R.id.nextStep));
        return StandIn.launch(Accounts.nextScreen(album));
    }

    /** A new number registers as a woman: avatar from the gallery, basic profile with job, "next". */
    private static CompleteBasicInfoActivity womanWithAvatar(String phone, String nickname, int pictures) throws Exception {
        CompleteBasicInfoActivity info = chooseGender(StandIn.launch(Accounts.signIn(phone)), 1);
        // Holds this many pictures in the gallery for the 从相册选择 picks that follow; the count later
        // becomes the album size.
        Gallery.holdPictures(pictures);
        tap(info.findViewById(R.id.avatar));
        tap(Accounts.inDialog("从相册选择"));
        fillBasicInfo(info, nickname);
        // The job field shows only for women; confirming the picker takes its default.
        tap(info.findViewById(R.id.jobText));
        tap(Accounts.inDialog("确定"));
        tap(info.findViewById(R.id.nextStep));
        return info;
    }

    /** Picks a gender (0 man, 1 woman), confirms it and returns the basic-profile screen. */
    static CompleteBasicInfoActivity chooseGender(SelectGenderActivity gender, int position) throws Exception {
        RecyclerView list = gender.findViewById(R.id.recyclerView);
        // The list shows two rows once loaded, and position indexes them.
        StandIn.waitUntil(() -> list.getChildCount() == 2, 2000);
        tap(list.getChildAt(position));
        tap(gender.findViewById(R.id.nextStep));
        Dialog confirm = StandIn.latestDialog();
        assertEquals(position == 0 ? "当前性别选择为男性" : "当前性别选择为女性",
                ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        tap(confirm.findViewById(R.id.confirm_view));
        Intent next = StandIn.waitForStarted(gender, 10000);
        assertEquals(CompleteBasicInfoActivity.class.getName(), next.getComponent().getClassName());
        CompleteBasicInfoActivity info = StandIn.launch(next);
        // The condition never holds, so this runs the looper for a second while the profile screen
        // finishes loading.
        StandIn.waitUntil(() -> false, 1000);
        return info;
    }

    /** Nickname, birthday and city typed on the basic-profile screen, then "next". */
    static void fillBasicInfo(CompleteBasicInfoActivity info, String nickname) throws Exception {
        // An empty form is refused one field at a time: nickname first, then birthday.
        tap(info.findViewById(R.id.nextStep));
        assertEquals("请输入昵称", Accounts.lastToast());
        ((EditText) info.findViewById(R.id.etNickname)).setText(nickname);
        Accounts.toastGap();
        tap(info.findViewById(R.id.nextStep));
        assertEquals("请选择你的生日", Accounts.lastToast());

        tap(info.findViewById(R.id.birthdayText));
        Dialog dates = StandIn.latestDialog();
        // eighteen today is old enough, a year less is refused
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The picker's first child is the year wheel.
        NumberPicker years = (NumberPicker) ((ViewGroup) dates.findViewById(R.id.pickerView)).getChildAt(0);
        years.setValue(year - 17);
        Accounts.toastGap();
        // After the refusal the dialog stays open, so the same wheel can be set again and
        // confirmed.
        tap(dates.findViewById(R.id.txt_confirm));
        assertEquals("你的年龄未满18周岁", Accounts.lastToast());
        years.setValue(year - 18);
        tap(dates.findViewById(R.id.txt_confirm));
        assertTrue(((TextView) info.findViewById(R.id.birthdayText)).getText().toString().startsWith((year - 18) + "-"));
        // Reopening the picker and confirming another year shows the field is replaced rather than
        // kept.
        tap(info.findViewById(R.id.birthdayText));
        dates = StandIn.latestDialog();
        // the year wheel turned back to 1995 (under 18 is refused)
        ((NumberPicker) ((ViewGroup) dates.findViewById(R.id.pickerView)).getChildAt(0)).setValue(1995);
        tap(dates.findViewById(R.id.txt_confirm));
        assertTrue(((TextView) info.findViewById(R.id.birthdayText)).getText().toString().startsWith("1995-"));

        tap(info.findViewById(R.id.placeText));
        // The city picker is started from the profile screen, and typing filters its list.
        LocationActivity cities = StandIn.launch(shadowOf(info).getNextStartedActivity());
        ((EditText) cities.findViewById(R.id.et_content)).setText("上海");
        ListView list = cities.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getChildCount() > 1, 2000);
        // Row 1 is clicked, skipping the first row; its city, 上海市, is written back to the profile.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("上海市", ((TextView) info.findViewById(R.id.placeText)).getText().toString());
        tap(info.findViewById(R.id.nextStep));
    }
}
