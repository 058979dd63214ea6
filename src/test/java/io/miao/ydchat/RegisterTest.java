package io.miao.ydchat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static io.miao.ydchat.Issue4Support.tap;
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
        Intent next = Issue4Support.signIn("13922220001");
        assertEquals(SelectGenderActivity.class.getName(), next.getComponent().getClassName());

        CompleteBasicInfoActivity info = chooseGender(StandIn.launch(next), 0);
        assertEquals(View.GONE, info.findViewById(R.id.jobText).getVisibility());
        fillBasicInfo(info, "阿山");

        next = Issue4Support.nextScreen(info);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Issue4Support.serverUser("13922220001", "");
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("阿山", user.get("nickname").getAsString());
        assertEquals("上海市", user.get("cityName").getAsString());
        assertEquals(1, user.get("status").getAsInt());
    }

    @Test
    public void aNewNumberRegistersAsAWomanWithAvatarFaceCheckAlbumAndWeChat() throws Exception {
        CompleteBasicInfoActivity info = womanWithAvatar("13922220002", "小花", 3);

        // the face check stand-in passes the avatar: on to the album
        Intent next = Issue4Support.nextScreen(info);
        assertEquals(UploadToAlbumActivity.class.getName(), next.getComponent().getClassName());
        UploadToAlbumActivity album = StandIn.launch(next);
        RecyclerView slots = album.findViewById(R.id.recyclerView);
        tap(slots.getChildAt(0));
        tap(Issue6Support.inDialog("从相册选择"));
        assertTrue(StandIn.waitUntil(() -> slots.getAdapter().getItemViewType(2) == 2, 10000));
        tap(album.findViewById(R.id.nextStep));

        SetContactInfoActivity contact = StandIn.launch(Issue4Support.nextScreen(album));
        tap(contact.findViewById(R.id.nextStep));
        assertEquals("请输入您的微信账号", Issue4Support.lastToast());
        ((EditText) contact.findViewById(R.id.wechatAccount)).setText("xiaohua_wx");
        tap(contact.findViewById(R.id.nextStep));

        next = Issue4Support.nextScreen(contact);
        assertEquals(ApprovalStatusActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Issue4Support.serverUser("13922220002", "");
        assertEquals(2, user.get("status").getAsInt());
        assertEquals("xiaohua_wx", user.get("wechat").getAsString());
        assertTrue(user.toString(), !user.get("avatar").getAsString().isEmpty());
        assertEquals(3, user.getAsJsonArray("photos").size());
    }

    @Test
    public void aFailedFaceCheckKeepsHerOnTheBasicProfile() throws Exception {
        System.setProperty("standin.face.code", "2006:不是本人");
        try {
            CompleteBasicInfoActivity info = womanWithAvatar("13922220003", "小叶", 1);
            assertTrue(StandIn.waitUntil(() -> "认证失败不是本人".equals(Issue4Support.lastToast()), 10000));
            assertEquals(null, Issue4Support.nextScreen(info));
            assertEquals(3, Issue4Support.serverUser("13922220003", "").get("status").getAsInt());
        } finally {
            System.clearProperty("standin.face.code");
        }
    }

    /** A new number registers as a woman: avatar from the gallery, basic profile with job, "next". */
    private static CompleteBasicInfoActivity womanWithAvatar(String phone, String nickname, int pictures) throws Exception {
        CompleteBasicInfoActivity info = chooseGender(StandIn.launch(Issue4Support.signIn(phone)), 1);
        Gallery.pictures(info, pictures);
        tap(info.findViewById(R.id.avatar));
        tap(Issue6Support.inDialog("从相册选择"));
        fillBasicInfo(info, nickname);
        tap(info.findViewById(R.id.jobText));
        tap(Issue6Support.inDialog("确定"));
        tap(info.findViewById(R.id.nextStep));
        return info;
    }

    /** Picks a gender (0 man, 1 woman), confirms it and returns the basic-profile screen. */
    static CompleteBasicInfoActivity chooseGender(SelectGenderActivity gender, int position) throws Exception {
        RecyclerView list = gender.findViewById(R.id.recyclerView);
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
        StandIn.waitUntil(() -> false, 1000);
        return info;
    }

    /** Nickname, birthday and city typed on the basic-profile screen, then "next". */
    static void fillBasicInfo(CompleteBasicInfoActivity info, String nickname) throws Exception {
        tap(info.findViewById(R.id.nextStep));
        assertEquals("请输入昵称", Issue4Support.lastToast());
        ((EditText) info.findViewById(R.id.etNickname)).setText(nickname);
        Issue4Support.toastGap();
        tap(info.findViewById(R.id.nextStep));
        assertEquals("请选择你的生日", Issue4Support.lastToast());

        tap(info.findViewById(R.id.birthdayText));
        Dialog dates = StandIn.latestDialog();
        // the year wheel turned back to 1995 (under 18 is refused)
        ((NumberPicker) ((ViewGroup) dates.findViewById(R.id.pickerView)).getChildAt(0)).setValue(1995);
        tap(dates.findViewById(R.id.txt_confirm));
        assertTrue(((TextView) info.findViewById(R.id.birthdayText)).getText().toString().startsWith("1995-"));

        tap(info.findViewById(R.id.placeText));
        LocationActivity cities = StandIn.launch(shadowOf(info).getNextStartedActivity());
        ((EditText) cities.findViewById(R.id.et_content)).setText("上海");
        ListView list = cities.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getChildCount() > 1, 2000);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("上海市", ((TextView) info.findViewById(R.id.placeText)).getText().toString());
        tap(info.findViewById(R.id.nextStep));
    }

    /** The device's media store: a few pictures, newest first. */
    public static class Gallery extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        static void pictures(Activity activity, int count) throws Exception {
            files.clear();
            for (int i = 0; i < count; i++) {
                File f = new File(activity.getCacheDir(), "gallery" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                files.add(f);
            }
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            long id = files.size();
            for (File f : files) cursor.addRow(new Object[]{id, f.getName(), f.getPath(), id--, 40, 40, f.length(), "image/png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
