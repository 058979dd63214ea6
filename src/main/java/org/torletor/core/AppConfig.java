package org.torletor.core;

/**
 * Keys of the third-party SDKs the app starts after the user accepts the agreement.
 * The real key is not part of the sources; it can be supplied with the system property
 * "ydchat.rongcloud.key" (e.g. from a test or a launcher), otherwise a placeholder is used.
 */
public final class AppConfig {

    /**
     * RongCloud IM app key, passed to RongIM.init.
     */
    public static final String RONG_CLOUD_APP_KEY =
            System.getProperty("ydchat.rongcloud.key", "YOUR_RONG_CLOUD_APP_KEY");

    private AppConfig() {
    }
}
