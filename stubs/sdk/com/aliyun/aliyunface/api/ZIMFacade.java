// Stand-in for Aliyun face verification (not served here): identity check by face scan. There is
// no camera or Aliyun service here, so verify answers from the system property standin.face.code
// ("1000" = passed, the default; "<code>" or "<code>:<reason>" for other outcomes), always
// delivered on the main thread.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {

    /** Code for a passed verification. */
    public static final int CODE_SUCCESS = 1000;

    /** System property that decides the verify outcome. */
    public static final String PROPERTY_CODE = "standin.face.code";

    private static boolean installed;

    ZIMFacade() {
    }

    /**
     * Prepares the SDK; getMetaInfos and verify work without it too.
     */
    public static void install(Context context) {
        installed = true;
    }

    /**
     * Device description that the backend passes to Aliyun when it creates a certifyId.
     */
    public static String getMetaInfos(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceType", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceModel", Build.MODEL);
            json.put("appName", context == null ? "" : context.getPackageName());
            json.put("installed", installed);
            json.put("zimVer", "standin");
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }

    /**
     * Runs the face check for certifyId. The result comes later on the main thread, never from
     * inside this call.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        final ZIMResponse response = new ZIMResponse();
        if (certifyId == null || certifyId.isEmpty()) {
            response.code = 1001;
            response.reason = "certifyId 为空";
        } else {
            String value = System.getProperty(PROPERTY_CODE, String.valueOf(CODE_SUCCESS)).trim();
            String reason = null;
            int colon = value.indexOf(':');
            if (colon >= 0) {
                reason = value.substring(colon + 1).trim();
                value = value.substring(0, colon).trim();
            }
            int code;
            try {
                code = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                code = 1001;
                reason = "bad " + PROPERTY_CODE + ": " + value;
            }
            response.code = code;
            response.reason = reason != null && !reason.isEmpty() ? reason : defaultReason(code);
        }
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }

    private static String defaultReason(int code) {
        switch (code) {
            case CODE_SUCCESS:
                return "认证通过";
            case 1001:
                return "系统错误";
            case 1003:
                return "用户退出认证";
            case 2002:
                return "网络错误";
            case 2006:
                return "刷脸失败";
            default:
                return "认证未通过";
        }
    }
}
