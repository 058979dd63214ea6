package io.miao.ydchat.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.umeng.umverify.UMVerifyHelper;

import io.miao.ydchat.tools.ScreenUtil;

/**
 * Shared state of the one-tap login page configs: the auth helper, the screen size in dp for the
 * page orientation, and the clean-up of everything a config registered on the helper.
 */
public abstract class BaseUIConfig implements AuthPageConfig {

    protected final Activity mActivity;
    protected final Context mContext;
    protected final UMVerifyHelper mAuthHelper;
    /**
     * Screen size in dp as seen by the auth page; set by {@link #updateScreenSize(int)}.
     */
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    /**
     * Creates the config for one page style.
     */
    public static BaseUIConfig init(Constant.UI_TYPE type, Activity activity, UMVerifyHelper authHelper) {
        if (type == null) {
            throw new IllegalArgumentException("auth page type is null");
        }
        switch (type) {
            case DIALOG_BOTTOM:
            default:
                return new DialogBottomConfig(activity, authHelper);
        }
    }

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        mContext = activity;
        mAuthHelper = authHelper;
        updateScreenSize(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Works out the screen size in dp for a page shown in the given orientation. A portrait page
     * gets the short side as width, a landscape page the long side; any other value (or BEHIND,
     * when the activity does not fix one either) keeps the current orientation.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int widthDp = ScreenUtil.px2dp(mContext, metrics.widthPixels);
        int heightDp = ScreenUtil.px2dp(mContext, metrics.heightPixels);
        int shortSide = Math.min(widthDp, heightDp);
        int longSide = Math.max(widthDp, heightDp);

        int orientation = authPageScreenOrientation;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = mActivity.getRequestedOrientation();
        }

        if (isPortrait(orientation)) {
            mScreenWidthDp = shortSide;
            mScreenHeightDp = longSide;
        } else if (isLandscape(orientation)) {
            mScreenWidthDp = longSide;
            mScreenHeightDp = shortSide;
        } else {
            mScreenWidthDp = widthDp;
            mScreenHeightDp = heightDp;
        }
    }

    private static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    @Override
    public void onResume() {
    }

    /**
     * Drops the click listener and the custom layouts registered by {@link #configAuthPage()}, so
     * the helper no longer holds views or callbacks of this screen.
     */
    @Override
    public void release() {
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }
}
