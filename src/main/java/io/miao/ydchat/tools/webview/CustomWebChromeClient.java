/*
 * WebChromeClient that forwards title, icon, progress and full-screen custom view events to
 * optional listeners set through chained setters; an event with no listener set is ignored. One
 * FullScreenHelper is created with the client and passed to both the show and hide listeners, so
 * the view attached on show is the one detached on hide. The helper's constructor is private, so
 * listeners only ever receive this shared instance.
 */
package io.miao.ydchat.tools.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {
    private OnReceivedTitleCallback onReceivedTitleCallback;
    private OnReceivedIconCallback onReceivedIconCallback;
    private OnShowCustomViewCallback onShowCustomViewCallback;
    private OnHideCustomViewCallback onHideCustomViewCallback;
    private OnProgressChangedCallback onProgressChangedCallback;
    /**
     * Holds the attached view and the saved system UI flags between attach and detach.
     */
    private FullScreenHelper screenHelper = new FullScreenHelper();

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (onReceivedTitleCallback != null) {
            onReceivedTitleCallback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (onReceivedIconCallback != null) {
            onReceivedIconCallback.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without a show listener, the custom view and its callback are left unused.
        if (onShowCustomViewCallback != null) {
            onShowCustomViewCallback.onShowCustomView(screenHelper, view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (onHideCustomViewCallback != null && screenHelper != null) {
            onHideCustomViewCallback.onHideCustomView(screenHelper);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (onProgressChangedCallback != null) {
            onProgressChangedCallback.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Each setter returns this so that listeners can be set in one chain; setting null turns that
     * event off again.
     */
    public CustomWebChromeClient setOnReceivedTitleCallback(OnReceivedTitleCallback onReceivedTitleCallback) {
        this.onReceivedTitleCallback = onReceivedTitleCallback;
        return this;
    }

    public CustomWebChromeClient setOnReceivedIconCallback(OnReceivedIconCallback onReceivedIconCallback) {
        this.onReceivedIconCallback = onReceivedIconCallback;
        return this;
    }

    public CustomWebChromeClient setOnShowCustomViewCallback(OnShowCustomViewCallback onShowCustomViewCallback) {
        this.onShowCustomViewCallback = onShowCustomViewCallback;
        return this;
    }

    public CustomWebChromeClient setOnHideCustomViewCallback(OnHideCustomViewCallback onHideCustomViewCallback) {
        this.onHideCustomViewCallback = onHideCustomViewCallback;
        return this;
    }

    public CustomWebChromeClient setOnProgressChangedCallback(OnProgressChangedCallback onProgressChangedCallback) {
        this.onProgressChangedCallback = onProgressChangedCallback;
        return this;
    }

    public interface OnReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }

    public interface OnReceivedIconCallback {
        void onReceivedIcon(WebView view, Bitmap icon);
    }

    public interface OnShowCustomViewCallback {
        void onShowCustomView(FullScreenHelper screenHelper, View view, CustomViewCallback callback);
    }

    public interface OnHideCustomViewCallback {
        void onHideCustomView(FullScreenHelper screenHelper);
    }

    public interface OnProgressChangedCallback {
        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * 辅助全屏帮助类
     */
    public static class FullScreenHelper {
        /**
         * The view from the most recent attach; detach removes this one.
         */
        private View view;
        private int originalUiVisibility;

        private FullScreenHelper() {
        }

        /**
         * Switches to landscape, adds the view over the content area at full size, then saves the
         * current system UI flags before applying immersive ones. The flags must be saved before
         * setSystemUiVisibility, or detach would restore the immersive flags. Call detach before
         * attaching again, because a second attach overwrites both the stored view and the saved
         * flags.
         */
        public void attach(Activity activity, View view) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.view = view;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        public void detach(Activity activity) {
            // Always ends in portrait, not in the orientation that was in force before attach.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(view);
            activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
        }
    }
}
