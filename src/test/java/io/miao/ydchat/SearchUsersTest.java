/*
 * Drives the search screen opened from the main screen's search button. It checks that a blank
 * search shows neither results nor history, and that a nickname search both finds the user and is
 * saved to the history.
 */
package io.miao.ydchat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.tools.history.SearchHistoryHelper;
import io.miao.ydchat.ui.home.MainActivity;
import io.miao.ydchat.ui.home.home2.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Searching users by nickname from the Discover tab, with the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUsersTest {

    @Test
    public void findsAUserByNicknameAndKeepsTheHistory() throws Exception {
        Accounts.login("13900000521", "{\"sex\":1,\"nickname\":\"找人\",\"status\":1,\"cityId\":\"310100\",\"cityName\":\"上海市\"}");
        // Clearing first means the history can hold only what this test searches.
        SearchHistoryHelper.instance().clear();
        MainActivity main = Accounts.startToMain();
        main.findViewById(R.id.search).performClick();
        Intent next = StandIn.waitForStarted(main, 5000);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = StandIn.launch(next);

        // an empty box: nothing is asked, no history entry
        search.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.llSearchResult).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.llSearchHistory).getVisibility());

        // taps closer than the app's fast-click guard (real time) are ignored
        Thread.sleep(400);
        ((EditText) search.findViewById(R.id.etContent)).setText("小雨");
        search.findViewById(R.id.ivSearch).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Exactly one user on the server matches 小雨.
        assertTrue(StandIn.waitUntil(() -> results.getAdapter().getItemCount() == 1, 15000));
        assertTrue(StandIn.waitUntil(() -> StandIn.findByText(results, "小雨") != null, 3000));

        // the keyword is in the history the next time the screen opens
        SearchActivity again = StandIn.launch(next);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llSearchHistory).getVisibility());
        RecyclerView history = again.findViewById(R.id.rvHistory);
        // Only one entry, because the blank search added nothing.
        StandIn.waitUntil(() -> history.getChildCount() == 1, 2000);
        assertEquals("小雨", ((TextView) StandIn.findByText(history, "小雨")).getText().toString());
    }
}
