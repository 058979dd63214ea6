package io.miao.ydchat.manager.config;

/**
 * Values from the server config (getConfig), filled by {@link ServerConfigParser}. Until the
 * config arrives every field holds a harmless default, so readers never see null.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    /**
     * Display name of the in-app currency.
     */
    public static String integralName = "钻石";
    /**
     * Storage key or URL of the currency icon.
     */
    public static String integralIcon = "";

    /**
     * Prices in currency, as numeric text (e.g. "10").
     */
    public static String getChatConsumeIntegral = "0";
    public static String getWechatConsumeIntegral = "0";
    public static String get_moment_consume_integral = "0";
    public static String getPhotosConsumeIntegral = "0";
    /**
     * Share of an album unlock price that the album owner receives, e.g. 0.5.
     */
    public static double lockPhotosScale = 1.0;

    /**
     * Version code of the build that is under store review; that build hides paid content.
     * Empty when no build is under review.
     */
    public static String isShowContent = "";

    /**
     * Web pages opened from the app.
     */
    public static String servicePlatformUrl = "";
    public static String h5Invite = "";
    public static String h5Vip = "";
    public static String h5Member = "";
    public static String h5Surplus = "";
    public static String h5PayRecord = "";
    public static String h5PayIntegralRecord = "";
    public static String questionUrl = "";
}
