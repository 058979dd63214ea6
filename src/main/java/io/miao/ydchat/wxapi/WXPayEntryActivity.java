package io.miao.ydchat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.miao.ydchat.events.WeChatPayCallbackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the payment result from WeChat (the SDK opens {package}.wxapi.WXPayEntryActivity) and
 * posts it as a WeChatPayCallbackEvent tagged with payTag, so the WeChatPayHelper that started the
 * payment picks it up. Has no UI; it finishes as soon as the result is handled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by WeChatPayHelper.start just before the payment request, and sent back with the result.
     */
    public static String payTag;

    /**
     * Same app id as WeChatPayHelper registers.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            handled = false;
        }
        // Opened without a WeChat payload: nothing will call back, so close right away.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests to the payment entry.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatPayCallbackEvent.Status status;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    status = WeChatPayCallbackEvent.Status.succeed;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    status = WeChatPayCallbackEvent.Status.canceled;
                    break;
                default:
                    status = WeChatPayCallbackEvent.Status.failed;
                    break;
            }
            // An empty tag still reaches every helper, which then ignores it as not its own.
            EventBus.getDefault().post(new WeChatPayCallbackEvent(status, payTag == null ? "" : payTag));
        }
        finish();
    }
}
