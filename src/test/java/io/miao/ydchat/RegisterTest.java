package io.miao.ydchat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.miao.ydchat.tools.components.LocationActivity;
import io.miao.ydchat.ui.account.setup.CompleteBasicInfoActivity;
import io.miao.ydchat.ui.account.setup.SelectGenderActivity;
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static io.miao.ydchat.Issue4Support.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a new number: gender, basic profile and (women) album and WeChat for review.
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

        next = StandIn.waitForStarted(info, 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Issue4Support.serverUser("13922220001", "");
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("阿山", user.get("nickname").getAsString());
        assertEquals("上海市", user.get("cityName").getAsString());
        assertEquals(1, user.get("status").getAsInt());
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
        tap(StandIn.latestDialog().findViewById(R.id.txt_confirm));
        assertTrue(((TextView) info.findViewById(R.id.birthdayText)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

        tap(info.findViewById(R.id.placeText));
        LocationActivity cities = StandIn.launch(shadowOf(info).getNextStartedActivity());
        ((EditText) cities.findViewById(R.id.et_content)).setText("上海");
        ListView list = cities.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getChildCount() > 1, 2000);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("上海市", ((TextView) info.findViewById(R.id.placeText)).getText().toString());
        tap(info.findViewById(R.id.nextStep));
    }
}
