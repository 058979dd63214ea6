/*
 * Tells whether the build channel name matches one AppChannel constant, comparing against the enum
 * name while ignoring case, so "VIVO" and "vivo" both match. A null name yields false. Each call
 * also logs the channel at error level.
 */
package io.miao.ydchat.tools;

import io.miao.ydchat.kotlin.support.FunctionsKt;

import org.torletor.core.tools.LogHelper;

/**
 * desc : 用于处理各个渠道之间的差异
 */
public final class AppChannelUtils {

    /**
     * 是否是VIVO平台的渠道.
     */
    public static boolean isViVO() {
        final String appChannel = FunctionsKt.getAppChannelName();
        LogHelper.e("当前App Channel: " + appChannel);
        return AppChannel.vivo.name().equalsIgnoreCase(appChannel);
    }

    /**
     * 是否是小米平台的渠道.
     */
    public static boolean isXiaoMi() {
        final String appChannel = FunctionsKt.getAppChannelName();
        LogHelper.e("当前App Channel: " + appChannel);
        return AppChannel.xiaomi.name().equalsIgnoreCase(appChannel);
    }

}
