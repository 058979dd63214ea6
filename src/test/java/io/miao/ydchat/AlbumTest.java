/*
 * Runs the album management screen in Robolectric and checks outcomes on the server side through
 * Accounts.storedUser. Each test first signs in a user with admin-set fields so the screen loads
 * that user's album. The add tests arm Gallery before tapping the add tile, then walk the choice
 * dialogs by their visible text. photos() turns a failed lookup into an empty array, so the
 * polling conditions simply keep waiting instead of throwing.
 */
package io.miao.ydchat;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import io.miao.ydchat.tools.components.ChooseVideoActivity;
import io.miao.ydchat.ui.user.AlbumManagementActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Manage my album: a photo picked in edit mode and deleted is gone from the server (savePhotos); a photo
 * added from the gallery is saved, shown, and marked burn-after-reading.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void deletedPhotoIsSavedAway() throws Exception {
        Accounts.login("13800000003", "\"status\":1");
        // The count is read from the server before the screen opens and serves as the baseline for
        // the minus-one check below.
        int before = Accounts.storedUser("13800000003").getAsJsonArray("photos").size();
        AlbumManagementActivity album = Robolectric.buildActivity(AlbumManagementActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Waits until at least one row per stored photo is shown; the list can also hold an add
        // tile, as the later tests show one photo giving two children.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() >= before, 5000));

        album.findViewById(R.id.edit).performClick();
        // The condition never holds, so this only pauses up to 400 ms between the direct
        // performClick calls that follow.
        StandIn.waitUntil(() -> false, 400);
        list.getChildAt(0).performClick();
        StandIn.waitUntil(() -> false, 400);
        album.findViewById(R.id.delete).performClick();
        // The delete confirmation is taken as the latest dialog, and its tvPositive button
        // confirms the deletion.
        Dialog confirm = StandIn.latestDialog();
        confirm.findViewById(R.id.tvPositive).performClick();

        // Polls the server until the count is exactly one less than before; an exception during a
        // poll counts as not yet.
        assertTrue(StandIn.waitUntil(() -> {
            try {
                return Accounts.storedUser("13800000003").getAsJsonArray("photos").size() == before - 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void addedPhotoIsSavedAndMarkedBurnAfterReading() throws Exception {
        String phone = "13900000105";
        Accounts.login(phone, "\"sex\":2,\"nickname\":\"相册\",\"status\":1");
        AlbumManagementActivity album = Robolectric.buildActivity(AlbumManagementActivity.class).setup().get();
        // One picture is made ready before the add tile is tapped, so choosing from the gallery
        // returns it.
        Gallery.holdPictures(1);
        RecyclerView list = album.findViewById(R.id.recyclerView);
        Accounts.tap(list.getChildAt(0)); // the add tile of the empty album
        Accounts.tap(Accounts.inDialog("选择照片"));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        assertTrue(StandIn.waitUntil(() -> photos(phone).size() == 1, 10000));
        // Two children means the new photo plus the add tile.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2, 5000));

        Accounts.tap(album.findViewById(R.id.img_destory_photo)); // read mode (women only)
        Accounts.tap(list.getChildAt(0));
        Accounts.tap(album.findViewById(R.id.ly_read));
        // The flag is read from the first stored photo, the only one this user has.
        assertTrue(StandIn.waitUntil(() -> photos(phone).get(0).getAsJsonObject().get("isReadedDestory").getAsInt() == 1, 5000));
    }

    @Test
    public void addedVideoIsSavedAsAVideo() throws Exception {
        String phone = "13900000106";
        Accounts.login(phone, "\"sex\":2,\"nickname\":\"视频\",\"status\":1");
        AlbumManagementActivity album = Robolectric.buildActivity(AlbumManagementActivity.class).setup().get();
        // No pictures are made ready here; a video file is set up for the picker instead.
        Gallery.holdPictures(0);
        Gallery.video = Gallery.file("clip.mp4", false);
        RecyclerView list = album.findViewById(R.id.recyclerView);
        Accounts.tap(list.getChildAt(0)); // the add tile of the empty album
        Accounts.tap(Accounts.inDialog("选择视频"));
        Accounts.tap(Accounts.inDialog("从相册选择"));
        // Choosing a video from the gallery opens a separate picker activity, which is launched
        // from the Intent the album screen started.
        ChooseVideoActivity videos = StandIn.launch(StandIn.waitForStarted(album, 5000));
        RecyclerView grid = videos.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() == 1, 5000));
        Accounts.tap(grid.getChildAt(0));
        Accounts.tap(videos.findViewById(R.id.ivConfirm));
        assertTrue(StandIn.waitUntil(() -> photos(phone).size() == 1, 10000));
        // The stored entry's type must be 2, the value this test treats as a video.
        assertEquals(2, photos(phone).get(0).getAsJsonObject().get("type").getAsInt());
    }

    private static JsonArray photos(String phone) {
        try {
            return Accounts.storedUser(phone).getAsJsonArray("photos");
        } catch (Exception e) {
            return new JsonArray();
        }
    }
}
