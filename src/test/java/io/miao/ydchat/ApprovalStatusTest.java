package io.miao.ydchat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.miao.ydchat.ui.account.setup.ApprovalStatusActivity;
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.miao.ydchat.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The review status screen a woman waits on after submitting her album: in review, rejected with
 * the reviewer's remark (resubmit leads back to the basic profile), passed (leads home).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalStatusTest {

    @Test
    public void reviewScreenShowsInReviewRejectedAndPassed() throws Exception {
        String phone = "13922220011";
        StandIn.start();
        Accounts.setUser(phone, "\"sex\":2,\"status\":2,\"nickname\":\"小云\"");
        Accounts.login(phone);
        ApprovalStatusActivity review = Robolectric.buildActivity(ApprovalStatusActivity.class).setup().get();
        TextView status = review.findViewById(R.id.status);
        assertTrue(StandIn.waitUntil(() -> "审核中".contentEquals(status.getText()), 10000));
        assertEquals(View.GONE, review.findViewById(R.id.recommit).getVisibility());

        // the reviewer rejects her: "refresh" tells why, and the screen opened again offers to resubmit
        Accounts.setUser(phone, "\"status\":4,\"remark\":\"照片不清晰\"");
        tap(review.findViewById(R.id.tv_state));
        assertTrue(StandIn.waitUntil(() -> "未通过照片不清晰".equals(Accounts.lastToast()), 10000));
        ApprovalStatusActivity rejected = Robolectric.buildActivity(ApprovalStatusActivity.class).setup().get();
        TextView reason = rejected.findViewById(R.id.reason);
        assertTrue(StandIn.waitUntil(() -> "照片不清晰".contentEquals(reason.getText()), 10000));
        assertEquals("未通过", ((TextView) rejected.findViewById(R.id.status)).getText().toString());
        tap(rejected.findViewById(R.id.recommit));
        Intent next = StandIn.waitForStarted(rejected, 5000);
        assertEquals(CompleteBasicInfoActivity.class.getName(), next.getComponent().getClassName());

        // once passed, "refresh" leads home
        Accounts.setUser(phone, "\"status\":1");
        tap(review.findViewById(R.id.tv_state));
        next = Accounts.nextScreen(review);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
