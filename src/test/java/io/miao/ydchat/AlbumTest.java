package io.miao.ydchat;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.ui.user.AlbumManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Manage my album: a photo picked in edit mode and deleted is gone from the server (savePhotos).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void deletedPhotoIsSavedAway() throws Exception {
        Accounts.login("13800000003", "\"status\":1");
        int before = Accounts.storedUser("13800000003").getAsJsonArray("photos").size();
        AlbumManagementActivity album = Robolectric.buildActivity(AlbumManagementActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() >= before, 5000));

        album.findViewById(R.id.edit).performClick();
        StandIn.waitUntil(() -> false, 400);
        list.getChildAt(0).performClick();
        StandIn.waitUntil(() -> false, 400);
        album.findViewById(R.id.delete).performClick();
        Dialog confirm = StandIn.latestDialog();
        confirm.findViewById(R.id.tvPositive).performClick();

        assertTrue(StandIn.waitUntil(() -> {
            try {
                return Accounts.storedUser("13800000003").getAsJsonArray("photos").size() == before - 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}
