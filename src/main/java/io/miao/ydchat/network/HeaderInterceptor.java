/*
 * OkHttp interceptor that stamps every outgoing request with fixed app, device and auth headers
 * before passing it down the chain.
 */
package io.miao.ydchat.network;

import android.os.Build;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.torletor.core.tools.TextHelper;

public class HeaderInterceptor implements Interceptor {
    /**
     * These values are computed once when the class loads. The device id lookup therefore needs
     * the application context ready at that point, and later changes are not picked up.
     */
    private static final String
            API_VERSION = "2",
            SYSTEM_TYPE = "2",
            ANDROID_VERSION = "API" + Build.VERSION.SDK_INT,
            DEVICE_ID = DeviceConfig.getDeviceId(QApplication.getContext()),
            DEVICE_BRAND = Build.BRAND,
            DEVICE_MODEL = Build.MODEL,
            APP_VERSION = "1.2.5",
            APP_CHANNEL = FunctionsKt.getAppChannelName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Falls back from the login token to the temporary token, then to an empty string. This
        // keeps the "t" header always set, since OkHttp's header() rejects null values.
        String token = UserManager.get().getToken();

        if (TextHelper.isEmpty(token)) {
            token = UserManager.get().getTempToken();
            if (token == null) token = "";
        }

        // header() replaces any value already set under the same name, so these values override
        // per-request ones.
        Request request = builder
                .header("apiVersion", API_VERSION)
                .header("appVersion", APP_VERSION)
                .header("systemType", SYSTEM_TYPE)
                .header("brand", DEVICE_BRAND)
                .header("model", DEVICE_MODEL)
                .header("deviceId", DEVICE_ID)
                .header("version", ANDROID_VERSION)
                .header("storeType", DEVICE_BRAND)
                .header("channelId", "10004")
                .header("devices", "huawei")
                .header("t", token)
                .method(chain.request().method(), chain.request().body())
                .build();
        return chain.proceed(request);
    }

}
