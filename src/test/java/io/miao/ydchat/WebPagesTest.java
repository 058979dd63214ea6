/*
 * Opens the app's web pages as a user would and checks that the served HTML calls the bridge
 * methods each test then calls itself on the page's QPlusJsBridge. meTab signs in and hosts the Me
 * tab. openFrom takes the intent a tap or a bridge call started and builds the
 * GeneralWebViewActivity from it. webView and bridge dig the WebView and its "QPlus" interface out
 * of the page, and html refetches what it loaded. pageApi repeats a page's server call with the
 * bridge's token and encryption. pause lets the fast-click guard pass between two calls that open
 * pages. The tests cover invite and withdrawal with a photo upload, unpaid wallet and VIP
 * purchases, sharing, and WeChat pay and login with WeChat absent.
 */
package io.miao.ydchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.js.QPlusJsBridge;
import io.miao.ydchat.tools.payment.bean.WeChatPayParam;
import io.miao.ydchat.tools.payment.wechat.WeChatAuthHelper;
import io.miao.ydchat.tools.payment.wechat.WeChatPayCallback;
import io.miao.ydchat.tools.payment.wechat.WeChatPayHelper;
import io.miao.ydchat.ui.home.Home4Fragment;
import io.miao.ydchat.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages the app opens, their calls into the app's JS bridge (window.QPlus),
 * purchases that stay unpaid, invite / share / withdrawal, and WeChat pay without WeChat.
 * Robolectric's WebView runs no JavaScript: the tests call the bridge as the served page does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Signs in (with the server config loaded) and shows the Me tab; returns its activity. */
    private static FragmentActivity meTab(String phone, String fields) throws Exception {
        StandIn.start();
        Accounts.setUser(phone, fields);
        Accounts.login(phone);
        // MeTabTest.host returns the FragmentActivity showing the fragment.
        return MeTabTest.host(Home4Fragment.newInstance());
    }

    /** Taps a view and returns the web page it opens, started as the system would. */
    private static ActivityController<GeneralWebViewActivity> openFrom(Activity from, View tapped) throws Exception {
        // Null means the page was started another way, such as a bridge call, and only the started
        // intent is awaited.
        if (tapped != null) Accounts.tap(tapped);
        Intent next = StandIn.waitForStarted(from, 10000);
        assertEquals(GeneralWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned so a test can later pause, stop and destroy the page.
        return Robolectric.buildActivity(GeneralWebViewActivity.class, next).setup();
    }

    private static WebView webView(Activity page) {
        // The WebView is taken as the container's first child.
        return (WebView) ((ViewGroup) page.findViewById(R.id.webContainer)).getChildAt(0);
    }

    private static QPlusJsBridge bridge(Activity page) {
        // Robolectric's shadow keeps each object added with addJavascriptInterface; "QPlus" is the
        // name the pages use.
        return (QPlusJsBridge) shadowOf(webView(page)).getJavascriptInterface("QPlus");
    }

    /** The HTML the server serves at the address the page loaded. */
    private static String html(Activity page) throws Exception {
        // Only the last loaded address is fetched, so this is called before anything else loads
        // into the view; selectPhotos later loads a javascript: URL.
        URL url = new URL(shadowOf(webView(page)).getLastLoadedUrl());
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A server call as the pages' api() makes it: token from the bridge, params encrypted and plain. */
    private static JsonObject pageApi(QPlusJsBridge bridge, String method, String json) throws Exception {
        // Params go twice: encrypted by the bridge and URL-encoded in the data query parameter,
        // and plain in the body.
        String data = URLEncoder.encode(bridge.encrypt(json), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydchat.server") + "/" + method + "?data=" + data).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The session token travels in the "t" header.
        c.setRequestProperty("t", bridge.getToken());
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Lets the app's fast-click guard (350 ms) pass, as between two taps. */
    private static void pause() throws InterruptedException {
        // idleFor advances the main looper's clock and Thread.sleep real time, so a guard measured
        // by either clock sees 400 ms, more than its 350.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(400);
    }

    private static String phone() {
        // Same scheme as UserProfileTest.newMan, with prefix "13970".
        return "13970" + (100000 + new java.util.Random().nextInt(900000));
    }

    @Test
    public void invitePageReadsTokenAndUserOpensWithdrawalWithMenuThatUploadsPhoto() throws Exception {
        FragmentActivity me = meTab(phone(), "\"sex\":1,\"status\":1,\"nickname\":\"阿明\",\"avatar\":\"seed-avatar-1.png\"");
        Activity invite = openFrom(me, me.findViewById(R.id.invite_reward)).get();
        String page = html(invite);
        // The call text is the assertion message, so a failure names the missing call.
        for (String call : new String[]{"bridge.getToken()", "bridge.getUser()", "bridge.getImagePrefix()", "bridge.encrypt(", "bridge.openFrameWithMenu("}) {
            assertTrue(call, page.contains(call));
        }
        QPlusJsBridge bridge = bridge(invite);
        assertEquals(UserManager.get().getToken(), bridge.getToken());
        assertEquals("阿明", JsonParser.parseString(bridge.getUser()).getAsJsonObject().get("nickname").getAsString());
        // the page's own call with the token and encrypted params reaches the server as this user
        assertEquals(UserManager.get().getUser().userId,
                pageApi(bridge, "getMyUserDetail", "{}").getAsJsonObject("data").get("userId").getAsString());

        // The bridge call below opens a page soon after the tap that opened this one, so the
        // guard's window is let pass first.
        pause();
        // The second argument's title becomes a menu item on the new page, found below by its
        // text; its link is what that item opens.
        bridge.openFrameWithMenu(System.getProperty("ydchat.server") + "/static/app/withdrawal.html",
                "{\"title\":\"提现记录\",\"link\":\"" + System.getProperty("ydchat.server") + "/static/mmq/withdrawalrecord.html\"}");
        Activity withdrawal = openFrom(invite, null).get();
        assertTrue(html(withdrawal).contains("bridge.selectPhotos(1,'onCode')"));
        View menu = StandIn.findByText(withdrawal.getWindow().getDecorView(), "提现记录");
        assertNotNull(menu);

        // the page asks for a photo: the gallery's newest picture is compressed, uploaded and handed back
        Gallery.holdPictures(1);
        bridge(withdrawal).selectPhotos(1, "onCode");
        Accounts.tap(Accounts.inDialog("从相册选择"));
        String[] loaded = new String[1];
        // The page's callback name, "onCode", is loaded back as a javascript: URL once the picture
        // is compressed and uploaded, hence the longer 15 s wait.
        assertTrue(StandIn.waitUntil(() -> (loaded[0] = shadowOf(webView(withdrawal)).getLastLoadedUrl()).startsWith("javascript:onCode("), 15000));
        // Keeps the first quoted item of new Array('...'), e.g. "javascript:onCode(new
        // Array('k1.jpg'))" gives "k1.jpg"; with no match replaceAll returns the whole string
        // unchanged.
        String key = loaded[0].replaceAll(".*new Array\\('([^']+)'\\).*", "$1");
        HttpURLConnection file = (HttpURLConnection) new URL(bridge.getImagePrefix() + key).openConnection();
        // A 200 at image prefix plus key shows the upload was stored under that key.
        assertEquals(200, file.getResponseCode());

        Accounts.tap(menu);
        Intent records = StandIn.waitForStarted(withdrawal, 10000);
        assertEquals(GeneralWebViewActivity.class.getName(), records.getComponent().getClassName());
    }

    @Test
    public void walletFromBalanceDialogPurchaseStaysUnpaidAndBalanceStays() throws Exception {
        String me = UserProfileTest.newMan(0);
        Activity profile = Accounts.openProfile(UserProfileTest.host(), Accounts.userId(UserProfileTest.XIAOYU), "小雨");
        // Choosing ly_use_vip with zero diamonds brings the balance dialog, whose positive button
        // opens the wallet.
        Accounts.tap(profile.findViewById(R.id.privateChat));
        Accounts.tap(Accounts.inDialog(R.id.ly_use_vip));
        assertNotNull(Accounts.inDialog("余额不足, 无法操作, 请充值"));
        Activity wallet = openFrom(profile, Accounts.inDialog(R.id.tvPositive)).get(); // "去充值"
        assertTrue(html(wallet).contains("billing/pay"));

        // Code 402 with status "unpaid": the purchase is recorded but nothing is paid.
        JsonObject answer = pageApi(bridge(wallet), "billing/pay", "{\"product\":\"diamond_60\",\"amount\":\"6\"}");
        assertEquals(402, answer.get("code").getAsInt());
        assertEquals("unpaid", answer.getAsJsonObject("data").get("status").getAsString());
        // Overwritten so that a later "0" can only come from a reload.
        UserManager.get().getUser().integral = "stale"; // the app's cached copy, to see it reloaded
        bridge(wallet).invalidateUserCache(); // as the page does after the answer
        assertTrue(StandIn.waitUntil(() -> "0".equals(UserManager.get().getUser().integral), 10000));
        // The server's stored integral also stays "0".
        assertEquals("0", Accounts.storedUser(me).get("integral").getAsString());

        Accounts.tap(StandIn.findByText(wallet.getWindow().getDecorView(), "充值记录"));
        Intent records = StandIn.waitForStarted(wallet, 10000);
        assertEquals(GeneralWebViewActivity.class.getName(), records.getComponent().getClassName());
    }

    @Test
    public void memberCentreOpensVipPageWhosePurchaseLeavesUserNonVip() throws Exception {
        String phone = phone();
        FragmentActivity me = meTab(phone, "\"sex\":1,\"status\":1,\"nickname\":\"阿明\",\"vipLevel\":0");
        // The controller is kept so the page can be destroyed later.
        ActivityController<GeneralWebViewActivity> member = openFrom(me, me.findViewById(R.id.ly_vip_center));
        assertTrue(html(member.get()).contains("bridge.open("));
        assertNotNull(StandIn.findByText(member.get().getWindow().getDecorView(), "充值记录"));

        // bridge.open starts another page, picked up below by openFrom with no tap.
        bridge(member.get()).open(System.getProperty("ydchat.server") + "/static/app/vip.html");
        Activity vip = openFrom(member.get(), null).get();
        assertEquals(402, pageApi(bridge(vip), "billing/pay", "{\"product\":\"vip_month\",\"amount\":\"68\"}").get("code").getAsInt());
        assertEquals(0, Accounts.storedUser(phone).get("vipLevel").getAsInt());

        // when the page closes the app reloads the user: an operator's grant made meanwhile shows
        Accounts.setUser(phone, "\"vipLevel\":1");
        member.pause().stop().destroy();
        assertTrue(StandIn.waitUntil(() -> UserManager.get().getUser().isVip(), 10000));
    }

    @Test
    public void inviteShareDialogSharesToWeChatAndWithdrawalGoesBackOnSuccess() throws Exception {
        String phone = phone();
        // sex 2 and an inviteBonus of "50", the sum the withdrawals below draw on.
        FragmentActivity me = meTab(phone, "\"sex\":2,\"status\":1,\"nickname\":\"米粒\",\"inviteBonus\":\"50\"");
        Activity invite = openFrom(me, me.findViewById(R.id.invite_reward)).get();
        assertTrue(html(invite).contains("bridge.shareMenuType('2'"));
        // a page's call comes on the WebView's bridge thread, not the main thread
        Thread js = new Thread(() -> bridge(invite).shareMenuType("2", "https://example.org/invite", "邀请你加入喵喵圈", "注册时填写我的邀请码"), "JavaBridge");
        js.start();
        js.join();
        assertTrue(StandIn.waitUntil(() -> StandIn.latestDialog() != null && StandIn.latestDialog().isShowing(), 5000));
        Dialog share = StandIn.latestDialog();
        // With no WeChat installed, the tap ends in the toast "分享失败".
        Accounts.tap(StandIn.findByText(share.getWindow().getDecorView(), "微信"));
        // no WeChat on this device: the share reports failure
        assertTrue(StandIn.waitUntil(() -> "分享失败".equals(Accounts.lastToast()), 5000));

        ActivityController<GeneralWebViewActivity> withdrawal = openFrom(me, me.findViewById(R.id.ly_balance));
        String page = html(withdrawal.get());
        assertTrue(page.contains("billing/withdraw") && page.contains("bridge.withdrawalSuccess()"));
        QPlusJsBridge bridge = bridge(withdrawal.get());
        // 80 exceeds the 50 bonus and gets 400; 30 gets 200 and leaves 50 − 30 = 20. The account
        // is encrypted inside the JSON, which pageApi encrypts again.
        assertEquals(400, pageApi(bridge, "billing/withdraw", "{\"amount\":\"80\",\"account\":\"" + bridge.encrypt("a@b.cn") + "\"}").get("code").getAsInt());
        assertEquals(200, pageApi(bridge, "billing/withdraw", "{\"amount\":\"30\",\"account\":\"" + bridge.encrypt("a@b.cn") + "\"}").get("code").getAsInt());
        assertEquals("20", Accounts.storedUser(phone).get("inviteBonus").getAsString());
        // the form was reached inside the page's view: success goes back from it
        shadowOf(webView(withdrawal.get())).setCanGoBack(true);
        bridge.withdrawalSuccess();
        assertTrue(StandIn.waitUntil(() -> shadowOf(webView(withdrawal.get())).getGoBackInvocations() == 1, 5000));
    }

    @Test
    public void weChatPayAndLoginWithoutWeChatReportNotPaidAndNotInstalled() throws Exception {
        // No login: only the server is started.
        StandIn.start();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-slot array so the callbacks can write the outcome.
        String[] result = {null};
        WeChatPayParam param = new WeChatPayParam();
        param.prepay_id = "wx0001";
        // Seconds since the epoch.
        param.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        param.randomStr = "r1";
        param.sign = "s1";
        WeChatPayHelper.with(screen).setParams(param).setPayCallback(new WeChatPayCallback() {
            @Override
            public void onPaySuccess() {
                result[0] = "paid";
            }

            @Override
            public void onPayFailed() {
                result[0] = "not paid";
            }
        }).start(screen);
        // WeChat is not installed: the request goes nowhere, and its entry screen, opened without a result, closes
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        // The result of this short wait is ignored; the assertion below shows no callback ran
        // before a response.
        StandIn.waitUntil(() -> result[0] != null, 500);
        assertEquals(null, result[0]);

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // ERR_USER_CANCEL reaches onPayFailed, giving "not paid".
        entry.onResp(resp); // the answer WeChat hands its entry screen
        assertTrue(StandIn.waitUntil(() -> result[0] != null, 5000));
        assertEquals("not paid", result[0]);

        // Without WeChat the login helper only shows "请先安装微信应用".
        new WeChatAuthHelper(screen).start();
        assertEquals("请先安装微信应用", Accounts.lastToast());
    }
}
