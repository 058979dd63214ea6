// Stand-in for the Umeng one-tap login SDK (not served here): appearance of the auth page. The
// stand-in page (see UMVerifyHelper) honours the texts, colours, sizes, drawable names, offsets,
// checkbox and dialog size; web-view, animation, orientation and nav-bar settings are ignored.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    private String privacyBefore = "登录即同意";
    private String appPrivacyOneName = null;
    private String appPrivacyOneUrl = null;
    private String appPrivacyTwoName = null;
    private String appPrivacyTwoUrl = null;
    private int privacyTextSize = 12;
    private int privacyBaseColor = 0xFF999999;
    private int privacyProtocolColor = 0xFF1E88E5;
    private int protocolLayoutGravity = android.view.Gravity.CENTER_HORIZONTAL;
    private int protocolGravity = android.view.Gravity.CENTER;
    private String pageBackgroundPath = null;
    private boolean switchAccHidden = false;
    private String switchAccText = "切换到其他方式";
    private int switchAccTextColor = 0xFF666666;
    private int switchOffsetY = -1;
    private boolean sloganHidden = false;
    private boolean privacyState = false;
    private boolean checkboxHidden = false;
    private String checkedImgPath = null;
    private String uncheckedImgPath = null;
    private int numFieldOffsetY = -1;
    private int numberSize = 24;
    private int numberColor = 0xFF000000;
    private int logBtnOffsetY = -1;
    private int logBtnLayoutGravity = android.view.Gravity.CENTER_HORIZONTAL;
    private int logBtnTextColor = 0xFFFFFFFF;
    private int logBtnTextSize = 16;
    private String logBtnBackgroundPath = null;
    private String vendorPrivacyPrefix = "";
    private String vendorPrivacySuffix = "";
    private int dialogHeight = -1;
    private int dialogWidth = -1;
    private boolean dialogBottom = false;

    private UMAuthUIConfig() {
    }

    public String getPrivacyBefore() {
        return privacyBefore;
    }

    public String getAppPrivacyOneName() {
        return appPrivacyOneName;
    }

    public String getAppPrivacyOneUrl() {
        return appPrivacyOneUrl;
    }

    public String getAppPrivacyTwoName() {
        return appPrivacyTwoName;
    }

    public String getAppPrivacyTwoUrl() {
        return appPrivacyTwoUrl;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getPrivacyBaseColor() {
        return privacyBaseColor;
    }

    public int getPrivacyProtocolColor() {
        return privacyProtocolColor;
    }

    public int getProtocolLayoutGravity() {
        return protocolLayoutGravity;
    }

    public int getProtocolGravity() {
        return protocolGravity;
    }

    public String getPageBackgroundPath() {
        return pageBackgroundPath;
    }

    public boolean isSwitchAccHidden() {
        return switchAccHidden;
    }

    public String getSwitchAccText() {
        return switchAccText;
    }

    public int getSwitchAccTextColor() {
        return switchAccTextColor;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public boolean isSloganHidden() {
        return sloganHidden;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public boolean isCheckboxHidden() {
        return checkboxHidden;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public String getUncheckedImgPath() {
        return uncheckedImgPath;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnLayoutGravity() {
        return logBtnLayoutGravity;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public String getVendorPrivacyPrefix() {
        return vendorPrivacyPrefix;
    }

    public String getVendorPrivacySuffix() {
        return vendorPrivacySuffix;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public boolean isDialogBottom() {
        return dialogBottom;
    }

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setPrivacyBefore(String privacyBefore) {
            config.privacyBefore = privacyBefore;
            return this;
        }

        public Builder setAppPrivacyOne(String appPrivacyOneName, String appPrivacyOneUrl) {
            config.appPrivacyOneName = appPrivacyOneName;
            config.appPrivacyOneUrl = appPrivacyOneUrl;
            return this;
        }

        public Builder setAppPrivacyTwo(String appPrivacyTwoName, String appPrivacyTwoUrl) {
            config.appPrivacyTwoName = appPrivacyTwoName;
            config.appPrivacyTwoUrl = appPrivacyTwoUrl;
            return this;
        }

        /** sp */
        public Builder setPrivacyTextSize(int privacyTextSize) {
            config.privacyTextSize = privacyTextSize;
            return this;
        }

        /** base text colour, protocol name colour */
        public Builder setAppPrivacyColor(int privacyBaseColor, int privacyProtocolColor) {
            config.privacyBaseColor = privacyBaseColor;
            config.privacyProtocolColor = privacyProtocolColor;
            return this;
        }

        public Builder setProtocolLayoutGravity(int protocolLayoutGravity) {
            config.protocolLayoutGravity = protocolLayoutGravity;
            return this;
        }

        public Builder setProtocolGravity(int protocolGravity) {
            config.protocolGravity = protocolGravity;
            return this;
        }

        /**
         * The flag is dropped in this stub; in the SDK it hides the navigation bar at the top of
         * the auth page.
         */
        public Builder setNavHidden(boolean navHidden) {
            return this;
        }

        /** drawable name */
        public Builder setPageBackgroundPath(String pageBackgroundPath) {
            config.pageBackgroundPath = pageBackgroundPath;
            return this;
        }

        public Builder setSwitchAccHidden(boolean switchAccHidden) {
            config.switchAccHidden = switchAccHidden;
            return this;
        }

        public Builder setSwitchAccText(String switchAccText) {
            config.switchAccText = switchAccText;
            return this;
        }

        public Builder setSwitchAccTextColor(int switchAccTextColor) {
            config.switchAccTextColor = switchAccTextColor;
            return this;
        }

        /** dp from the page top, -1 = below the login button */
        public Builder setSwitchOffsetY(int switchOffsetY) {
            config.switchOffsetY = switchOffsetY;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            config.sloganHidden = sloganHidden;
            return this;
        }

        /** initial checkbox state */
        public Builder setPrivacyState(boolean privacyState) {
            config.privacyState = privacyState;
            return this;
        }

        /** hidden means the privacy terms count as accepted */
        public Builder setCheckboxHidden(boolean checkboxHidden) {
            config.checkboxHidden = checkboxHidden;
            return this;
        }

        /** drawable name */
        public Builder setCheckedImgPath(String checkedImgPath) {
            config.checkedImgPath = checkedImgPath;
            return this;
        }

        /** drawable name */
        public Builder setUncheckedImgPath(String uncheckedImgPath) {
            config.uncheckedImgPath = uncheckedImgPath;
            return this;
        }

        /**
         * The colour is dropped in this stub; in the SDK it colours the navigation bar of the page
         * that opens when a privacy link is tapped.
         */
        public Builder setWebNavColor(int webNavColor) {
            return this;
        }

        /**
         * The colour is dropped in this stub; in the SDK it sets the title colour of that privacy
         * page's navigation bar.
         */
        public Builder setWebNavTextColor(int webNavTextColor) {
            return this;
        }

        /** dp from the page top */
        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        /**
         * The name is dropped in this stub; in the SDK it names the drawable for the back button
         * in the privacy page's navigation bar.
         */
        public Builder setWebNavReturnImgPath(String webNavReturnImgPath) {
            return this;
        }

        /** sp */
        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        /** dp from the page top */
        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnLayoutGravity(int logBtnLayoutGravity) {
            config.logBtnLayoutGravity = logBtnLayoutGravity;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            config.logBtnTextColor = logBtnTextColor;
            return this;
        }

        /** sp */
        public Builder setLogBtnTextSize(int logBtnTextSize) {
            config.logBtnTextSize = logBtnTextSize;
            return this;
        }

        /** drawable name */
        public Builder setLogBtnBackgroundPath(String logBtnBackgroundPath) {
            config.logBtnBackgroundPath = logBtnBackgroundPath;
            return this;
        }

        /** anim names */
        public Builder setAuthPageActIn(String authPageActInEnter, String authPageActInExit) {
            // Both names are dropped in this stub; in the SDK they are the enter and exit
            // animations played when the auth page opens.
            return this;
        }

        /** anim names */
        public Builder setAuthPageActOut(String authPageActOutEnter, String authPageActOutExit) {
            // Both names are dropped in this stub; in the SDK they are the enter and exit
            // animations played when the auth page closes.
            return this;
        }

        public Builder setVendorPrivacyPrefix(String vendorPrivacyPrefix) {
            config.vendorPrivacyPrefix = vendorPrivacyPrefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String vendorPrivacySuffix) {
            config.vendorPrivacySuffix = vendorPrivacySuffix;
            return this;
        }

        /** dp, -1 = full page */
        public Builder setDialogHeight(int dialogHeight) {
            config.dialogHeight = dialogHeight;
            return this;
        }

        /** dp, -1 = full page */
        public Builder setDialogWidth(int dialogWidth) {
            config.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setDialogBottom(boolean dialogBottom) {
            config.dialogBottom = dialogBottom;
            return this;
        }

        /**
         * The value is dropped in this stub; in the SDK it fixes the screen orientation of the
         * auth page.
         */
        public Builder setScreenOrientation(int screenOrientation) {
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
