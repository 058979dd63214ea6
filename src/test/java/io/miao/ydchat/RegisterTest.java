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
import io.miao.ydchat.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static io.miao.ydchat.Accounts.tap;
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
        Intent next = Accounts.signIn("13922220001");
        assertEquals(SelectGenderActivity.class.getName(), next.getComponent().getClassName());

        CompleteBasicInfoActivity info = chooseGender(StandIn.launch(next), 0);
        assertEquals(View.GONE, info.findViewById(R.id.jobText).getVisibility());
        fillBasicInfo(info, "阿山");

        next = Accounts.nextScreen(info);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Accounts.setUser("13922220001", "");
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("阿山", user.get("nickname").getAsString());
        assertEquals("上海市", user.get("cityName").getAsString());
        assertEquals(1, user.get("status").getAsInt());
    }

    @Test
    public void aWomanSubmitsHerAlbumAndWeChatForReview() throws Exception {
        StandIn.start();
        Accounts.setUser("13922220002", "\"status\":3,\"sex\":2,\"nickname\":\"小花\"");
        Accounts.signIn("13922220002");
        // the album step hands on the keys of the photos it uploaded
        Intent fromAlbum = new Intent(RuntimeEnvironment.getApplication(), SetContactInfoActivity.class)
                .putStringArrayListExtra("io.miao.ydchat.ARGUMENT.LIST",
                        new ArrayList<>(Arrays.asList("seed-photo-1.png", "seed-photo-2.png", "seed-photo-3.png")))
                .putExtra("io.miao.ydchat.ARGUMENT.CERTIFY_SET", "");
        SetContactInfoActivity contact = StandIn.launch(fromAlbum);

        tap(contact.findViewById(R.id.nextStep));
        assertEquals("请输入您的微信账号", Accounts.lastToast());
        ((EditText) contact.findViewById(R.id.wechatAccount)).setText("xiaohua_wx");
        tap(contact.findViewById(R.id.nextStep));

        Intent next = Accounts.nextScreen(contact);
        assertEquals(ApprovalStatusActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = Accounts.setUser("13922220002", "");
        assertEquals(2, user.get("status").getAsInt());
        assertEquals("xiaohua_wx", user.get("wechat").getAsString());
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
        assertEquals("请输入昵称", Accounts.lastToast());
        ((EditText) info.findViewById(R.id.etNickname)).setText(nickname);
        Accounts.toastGap();
        tap(info.findViewById(R.id.nextStep));
        assertEquals("请选择你的生日", Accounts.lastToast());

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
}
