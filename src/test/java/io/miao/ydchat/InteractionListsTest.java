/*
 * Checks the Messages tab, Home3Fragment hosted by messagesTab, against actions another account
 * takes through Accounts.api: likes, profile views, praises and comments. The first test reads the
 * unread counters, opens the notification list, clears it, and then checks that those notices
 * never appear in a private chat. The second test opens the like, praise and visitor screens and
 * reads their pages with firstRow and bound. bound binds row 0 into a new holder, so it reads the
 * adapter's data without the list being laid out.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.ConversationManager;

import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.ui.home.Home3Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.miao.ydchat.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Messages tab: what another user did to me shows in my notifications (which I clear),
 * and in who likes me / whom I like, who praised me / whom I praised and who visited me, masked
 * for a man without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionListsTest {

    @Test
    public void notificationsOfAnotherUsersLikeAndVisitShowAndClear() throws Exception {
        // The other account acts only through this token.
        String sunny = Accounts.serverLogin("13800000003").get("t").getAsString();
        String woodToken = Accounts.signInWithChat("13800000007");
        // me is the app's current user, the one signInWithChat just signed in.
        String me = UserManager.get().getUser().userId;
        Accounts.api(sunny, "likeUser", "{\"userId\":\"" + me + "\",\"status\":1}");
        Accounts.api(sunny, "getUserDetail", "{\"userId\":\"" + me + "\"}");
        // A feed of mine for the other account to praise and comment on.
        String myFeed = feed(woodToken, "早安");
        Accounts.api(sunny, "supportMoment", "{\"momentId\":\"" + myFeed + "\"}");
        Accounts.api(sunny, "commentMoment", "{\"momentId\":\"" + myFeed + "\",\"content\":\"真好\"}");

        AppCompatActivity first = messagesTab();
        // Each counter must read 1: likes, profile views and system notices.
        assertTrue(StandIn.waitUntil(() -> "1".contentEquals(((TextView) first.findViewById(R.id.likeCountText)).getText())
                && "1".contentEquals(((TextView) first.findViewById(R.id.browseCountText)).getText())
                && "1".contentEquals(((TextView) first.findViewById(R.id.systemCountText)).getText()), 10000));
        // a new sign-in counts none of them again
        Accounts.signInWithChat("13800000007");
        AppCompatActivity tab = messagesTab();
        // Idles 2 s so the second tab can load before its counters are read without a wait.
        StandIn.waitUntil(() -> false, 2000);
        // All four counters still read 1, praiseCountText included.
        for (int id : new int[]{R.id.likeCountText, R.id.browseCountText, R.id.praiseCountText, R.id.systemCountText}) {
            assertEquals("1", ((TextView) tab.findViewById(id)).getText().toString());
        }
        tap(tab.findViewById(R.id.systemMessage));
        FragmentContainerActivity notices = StandIn.launch(shadowOf(tab).getNextStartedActivity());
        // the list's fragment (Glide adds its own after it)
        RecyclerView list = notices.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // Four rows, one for each action the other account took above.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4, 10000));
        // The list is laid out by hand so its rows exist as children for findByText.
        layout(list);
        assertNotNull(StandIn.findByText(list, "晴天 喜欢了你"));
        assertNotNull(StandIn.findByText(list, "赞了你的动态"));

        // The first recyclerView found from the activity root; its first child holds 清空.
        RecyclerView menu = notices.findViewById(R.id.recyclerView);
        layout(menu);
        assertNotNull(StandIn.findByText(menu.getChildAt(0), "清空"));
        tap(menu.getChildAt(0));
        tap(Accounts.inDialog(R.id.tvPositive));
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
        // The server's list is empty as well, so clearing reached the server and not only the
        // screen.
        assertEquals("[]", Accounts.data(Accounts.api(woodToken, "getUserNotifys", "{}")).toString());

        // her notices are no chat messages: a chat with her opens empty
        ConversationManager.get().openPrivateConversation(RuntimeEnvironment.getApplication(), Accounts.userId("13800000003"), "晴天");
        Activity chat = StandIn.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        StandIn.waitUntil(() -> false, 1000);
        assertEquals(0, ChatTest.list(chat).getCount());
        // nor when she likes me again while the chat is open
        Accounts.api(sunny, "likeUser", "{\"userId\":\"" + me + "\",\"status\":0}");
        Accounts.api(sunny, "likeUser", "{\"userId\":\"" + me + "\",\"status\":1}");
        // Unliking and liking again, then idling 1 s, must still add no message to the open chat.
        StandIn.waitUntil(() -> false, 1000);
        assertEquals(0, ChatTest.list(chat).getCount());
    }

    @Test
    public void likesPraisesAndVisitsShowForTheOtherMaskedWithoutVip() throws Exception {
        String rain = Accounts.serverLogin("13800000001").get("t").getAsString();
        String rainId = Accounts.userId("13800000001");
        String jieToken = Accounts.signInWithChat("13800000004");
        String jieId = UserManager.get().getUser().userId;
        String hisFeed = feed(jieToken, "爬山回来");
        String herFeed = feed(rain, "下午茶");
        // she likes him, opens his profile and praises his feed; he likes her and praises hers
        Accounts.api(rain, "likeUser", "{\"userId\":\"" + jieId + "\",\"status\":1}");
        Accounts.api(rain, "getUserDetail", "{\"userId\":\"" + jieId + "\"}");
        Accounts.api(rain, "supportMoment", "{\"momentId\":\"" + hisFeed + "\"}");
        Accounts.api(jieToken, "likeUser", "{\"userId\":\"" + rainId + "\",\"status\":1}");
        Accounts.api(jieToken, "supportMoment", "{\"momentId\":\"" + herFeed + "\"}");
        AppCompatActivity tab = messagesTab();

        tap(tab.findViewById(R.id.browseLikeMe));
        AppCompatActivity likes = StandIn.launch(shadowOf(tab).getNextStartedActivity());
        // Page 0 shows the other account's name in full.
        assertEquals("小雨", firstRow(likes, 0, R.id.tvNickName));
        ((ViewPager) likes.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Page 1 shows the name masked as six asterisks for this account without VIP.
        assertEquals("******", firstRow(likes, 1, R.id.tvNickName));
        // By now the screen has started GeneralWebViewActivity; only its class is checked.
        assertEquals(GeneralWebViewActivity.class.getName(), shadowOf(likes).getNextStartedActivity().getComponent().getClassName());

        tap(tab.findViewById(R.id.browse_zan_Me));
        AppCompatActivity praises = StandIn.launch(shadowOf(tab).getNextStartedActivity());
        assertEquals("Ta赞了你的动态", firstRow(praises, 0, R.id.tip));
        ((ViewPager) praises.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertEquals("小雨", firstRow(praises, 1, R.id.nickname));

        tap(tab.findViewById(R.id.browseMe));
        AppCompatActivity visitors = StandIn.launch(shadowOf(tab).getNextStartedActivity());
        RecyclerView seen = visitors.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> seen.getAdapter().getItemCount() == 1, 10000));
        // The visitor list masks the name in the same way.
        assertEquals("******", bound(seen, R.id.text_user_name));
    }

    /**
     * commitNow attaches Home3Fragment at once, so its views exist as soon as this returns.
     */
    private static AppCompatActivity messagesTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Home3Fragment()).commitNow();
        return host;
    }

    /** Posts a feed as the user with the token; returns its id. */
    private static String feed(String token, String content) throws Exception {
        Accounts.api(token, "releaseMoment", "{\"content\":\"" + content + "\",\"contentType\":1}");
        // The first entry is taken as the feed just posted, since the list is read right after
        // posting.
        return Accounts.data(Accounts.api(token, "getMyMomonts", "{}"))
                .getAsJsonArray().get(0).getAsJsonObject().get("momentId").getAsString();
    }

    /** Waits for the pager page's list to hold one row and returns that row's text in the view. */
    private static String firstRow(AppCompatActivity screen, int page, int textId) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        Fragment[] f = new Fragment[1];
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // page's fragment is found by tag and waited for until it has a view.
        StandIn.waitUntil(() -> (f[0] = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)) != null && f[0].getView() != null, 5000);
        RecyclerView list = f[0].getView().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        return bound(list, textId);
    }

    /** The text the list's adapter binds into its first row. */
    @SuppressWarnings("unchecked")
    private static String bound(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // createViewHolder and bindViewHolder run the adapter's own code on a detached holder, so
        // no layout or scrolling is needed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    private static void layout(View view) {
        // Exact 1080x1920 specs let the view lay out its rows without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
