// Stand-in for the Umeng one-tap login SDK (not served here): carrier one-tap login. There is no
// carrier gateway here: the "phone number of this device" is the system property standin.phone.
// When it is set, getLoginToken shows an auth page (StandInAuthPage) and the login button yields
// the token "standin:<phone>"; when it is unset, getLoginToken reports a failure (600007) so the
// app falls back to its other login. All results arrive on the main thread, after the call
// returns, as JSON strings (see UMTokenRet).
package com.umeng.umverify;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UMVerifyHelper {

    /** System property holding the phone number the stand-in "reads from the SIM". */
    public static final String PROPERTY_PHONE = "standin.phone";

    // Result codes (token listener)
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_START_AUTHPAGE_FAIL = "600002";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
    // UI events (click listener); the cancel and switch codes also go to onTokenFailed
    public static final String CODE_ERROR_USER_CANCEL = "700000";
    public static final String CODE_ERROR_USER_SWITCH = "700001";
    public static final String CODE_ERROR_USER_LOGIN_BTN = "700002";
    public static final String CODE_ERROR_USER_CHECKBOX = "700003";
    public static final String CODE_ERROR_USER_PROTOCOL_CONTROL = "700004";

    private static final String TAG = "UMVerifyHelper";
    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final String verifyId = UUID.randomUUID().toString();
    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig uiConfig;
    private String authSdkInfo;
    private StandInAuthPage authPage;

    private UMVerifyHelper() {
    }

    /**
     * One helper per process; each call replaces the token listener.
     */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) instance = new UMVerifyHelper();
        instance.tokenListener = listener;
        return instance;
    }

    /** The app's SDK secret; the stand-in keeps it but needs none. */
    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        if (config != null) xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * Removes views registered in code. The stand-in has no such registration, so there is
     * nothing to remove.
     */
    public void removeAuthRegisterViewConfig() {
    }

    /**
     * The id the backend sends along with the token.
     */
    public String getVerifyId(Context context) {
        return verifyId;
    }

    /**
     * Shows the auth page for the phone in standin.phone and reports "600001"; the token follows
     * when the login button is tapped with the privacy box ticked. timeout is not used: nothing
     * here waits on a network.
     */
    public void getLoginToken(Context context, int timeout) {
        mainHandler.post(() -> {
            String phone = System.getProperty(PROPERTY_PHONE);
            if (phone == null || phone.trim().isEmpty()) {
                deliverFailed(CODE_ERROR_NO_SIM_FAIL, "未检测到sim卡");
                return;
            }
            Activity activity = findActivity(context);
            if (activity == null || activity.isFinishing()) {
                deliverFailed(CODE_ERROR_START_AUTHPAGE_FAIL, "唤起授权页失败");
                return;
            }
            dismissPage();
            try {
                authPage = new StandInAuthPage(activity, this, phone.trim(),
                        uiConfig != null ? uiConfig : new UMAuthUIConfig.Builder().create(),
                        new ArrayList<>(xmlConfigs));
                authPage.show();
            } catch (RuntimeException e) {
                Log.w(TAG, "auth page failed", e);
                authPage = null;
                deliverFailed(CODE_ERROR_START_AUTHPAGE_FAIL, "唤起授权页失败");
                return;
            }
            deliverSuccess(CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null);
        });
    }

    /**
     * Closes the auth page without any callback.
     */
    public void quitLoginPage() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissPage();
        } else {
            mainHandler.post(this::dismissPage);
        }
    }

    // ---- called by StandInAuthPage ----

    void onPageCancelled(StandInAuthPage page) {
        if (page == authPage) authPage = null;
        reportClick(CODE_ERROR_USER_CANCEL, page.getContext(), "{}");
        deliverFailed(CODE_ERROR_USER_CANCEL, "用户取消登录");
    }

    void onSwitchClicked(StandInAuthPage page) {
        reportClick(CODE_ERROR_USER_SWITCH, page.getContext(), "{}");
        deliverFailed(CODE_ERROR_USER_SWITCH, "用户切换其他登录方式");
    }

    void onLoginTokenReady(String phone) {
        deliverSuccess(CODE_SUCCESS, "获取token成功", "standin:" + phone);
    }

    void reportClick(String code, Context context, String json) {
        UMAuthUIControlClickListener listener = uiClickListener;
        if (listener != null) listener.onClick(code, context, json);
    }

    // ---- helpers ----

    private void dismissPage() {
        StandInAuthPage page = authPage;
        authPage = null;
        if (page != null) page.dismissQuietly();
    }

    private void deliverSuccess(String code, String msg, String token) {
        UMTokenResultListener listener = tokenListener;
        if (listener != null) listener.onTokenSuccess(result(code, msg, token));
    }

    private void deliverFailed(String code, String msg) {
        UMTokenResultListener listener = tokenListener;
        if (listener != null) listener.onTokenFailed(result(code, msg, null));
    }

    private static String result(String code, String msg, String token) {
        UMTokenRet ret = new UMTokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        ret.setVendorName("standin");
        return ret.toJsonString();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
