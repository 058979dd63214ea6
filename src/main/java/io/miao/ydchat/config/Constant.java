package io.miao.ydchat.config;

/**
 * Constants of the one-tap login page.
 */
public final class Constant {

    private Constant() {
    }

    /**
     * Styles of the auth page; {@link BaseUIConfig#init} picks the matching config for each.
     */
    public enum UI_TYPE {
        /**
         * Page shown as a dialog over the login screen.
         */
        DIALOG_BOTTOM
    }
}
