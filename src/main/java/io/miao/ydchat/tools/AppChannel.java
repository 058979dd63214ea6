package io.miao.ydchat.tools;

/**
 * <p>APP的渠道类型.
 */
public enum AppChannel {
    /**
     * Detection compares constant names with the channel name ignoring case, so renaming a
     * constant changes which builds match.
     */
    qplus,
    /**
     * 华为应用市场
     */
    huawei,
    /**
     * 小米应用商店
     */
    xiaomi,
    /**
     * VIVO应用商店
     */
    vivo,
    /**
     * OPPO应用商店
     */
    oppo,
    /**
     * 应用宝
     */
    tencent,
    channelx,
}
