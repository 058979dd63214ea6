/*
 * Launches a WeChat payment for one lifecycle owner and delivers the outcome to a
 * WeChatPayCallback. Each helper subscribes to EventBus when it is created and matches incoming
 * WeChatPayCallbackEvents by a tag derived from its owner; start() also publishes that tag through
 * the static WXPayEntryActivity.payTag. The order of use is with(owner), then setPayCallback and
 * setParams, then start(). The owner's ON_DESTROY event clears the callback and unsubscribes the
 * helper.
 */
package io.miao.ydchat.tools.payment.wechat;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.miao.ydchat.events.WeChatPayCallbackEvent;
import io.miao.ydchat.tools.payment.bean.WeChatPayParam;
import io.miao.ydchat.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

public final class WeChatPayHelper implements LifecycleObserver {
    private WeChatPayParam param;
    private WeChatPayCallback payCallback;
    //为当前实例绑定tag，用来和WeChatPayCallbackEvent相匹配
    private final String payTag;

    private WeChatPayHelper(LifecycleOwner activity) {
        // For an owner of class PayActivity with hashCode 12345, the tag is "PayActivity12345".
        payTag = activity.getClass().getSimpleName() + activity.hashCode();
        EventBus.getDefault().register(this);
        activity.getLifecycle().addObserver(this);
    }

    public static WeChatPayHelper with(LifecycleOwner activity) {
        return new WeChatPayHelper(activity);
    }

    public WeChatPayHelper setPayCallback(WeChatPayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public WeChatPayHelper setParams(WeChatPayParam param) {
        this.param = param;
        return this;
    }

    /**
     * Precondition: setParams has been called, because param is read without a null check.
     */
    public void start(Context context) {
        if (payCallback == null) {
            ToastHelper.show("未设置回调，将不会调起支付");
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //设置tag，等待支付结果回调
        WXPayEntryActivity.payTag = payTag;

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = param.prepay_id;
        req.timeStamp = param.timestamp;
        req.nonceStr = param.randomStr;
        /**
         *  扩展字段,暂填写固定值Sign=WXPay
         */
        req.packageValue = "Sign=WXPay";
        req.sign = param.sign;
        api.sendReq(req);
    }

    /**
     * 根据tag选择相应callback触发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeChatPayCallbackEvent event) {
        // Events meant for other helpers are logged and ignored, which lets several helpers stay
        // subscribed at the same time.
        if (!event.payTag.equals(payTag)) {
            LogHelper.e(String.format("event tag:%s, helper tag:%s", event.payTag, payTag));
            return;
        }

        if (event.status == WeChatPayCallbackEvent.Status.succeed) {
            payCallback.onPaySuccess();
        } else {
            payCallback.onPayFailed();
        }
    }

    /**
     * 释放资源
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        // After unregistering, the helper receives no more events, so a result that arrives after
        // destruction is dropped.
        payCallback = null;
        EventBus.getDefault().unregister(this);
        LogHelper.e(String.format("%s: 微信支付释放", payTag));
    }
}
