/*
 * Lets an activity run network requests through the BasePresenter machinery without a presenter
 * class of its own. The proxy acts as its own view, shows a non-cancelable loading dialog, and
 * reports no-network and timeout failures to an optional callback. It observes the activity
 * lifecycle and, on destroy, hides the dialog and detaches itself.
 */
package io.miao.ydchat.network;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.widgets.dialog.LoadingDialog;

public final class NetPresenterProxy
        extends BasePresenter<NetPresenterProxy>
        implements BaseView, LifecycleEventObserver {
    private final Activity activity;
    private LoadingDialog loadingDialog;
    private boolean noDisposeAfterDetach;
    private OnFailCallback onFailCallback;

    public static NetPresenterProxy inject(AppCompatActivity activity) {
        return new NetPresenterProxy(activity);
    }

    private NetPresenterProxy(AppCompatActivity activity) {
        this.activity = activity;
        // Registering as a lifecycle observer here means ON_DESTROY always reaches onStateChanged,
        // however the proxy is used later.
        activity.getLifecycle().addObserver(this);

        loadingDialog = new LoadingDialog.Builder(activity).build();
        loadingDialog.setCancelable(false);

        // The proxy attaches itself as the view only after the dialog exists, so loading calls can
        // show it right away.
        attach(this);
    }

    @Override
    public boolean isActive() {
        // Always reports active; teardown relies on detaching in onStateChanged instead.
        return true;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onNoNetwork() {
        // Both failure paths close the dialog before invoking the callback, so the callback runs
        // with no loading dialog on screen.
        hideLoading();
        if (onFailCallback != null)
            onFailCallback.onRequestFailed();
    }

    @Override
    public void onTimeout() {
        hideLoading();
        if (onFailCallback != null)
            onFailCallback.onRequestFailed();
    }

    @Override
    public void onResourceNotFound() {
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
    }

    @Override
    public void showLoading(CharSequence text) {
        // The text is updated even while the dialog is showing, and show() is skipped then, so
        // repeated calls reuse one dialog.
        if (loadingDialog == null) return;
        loadingDialog.setText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showInvisibleLoading() {
    }

    @Override
    public void hideInvisibleLoading() {
    }

    /**
     * This value is handed to BasePresenter through noDisposeAfterDetach() and defaults to false.
     */
    public void setNoDisposeAfterDetach(boolean noDisposeAfterDetach) {
        this.noDisposeAfterDetach = noDisposeAfterDetach;
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return noDisposeAfterDetach;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            hideLoading();
            detach();
            LogHelper.e("proxy detached.");
        }
    }

    public NetPresenterProxy setOnFailCallback(OnFailCallback onFailCallback) {
        this.onFailCallback = onFailCallback;
        return this;
    }

    public interface OnFailCallback {
        void onRequestFailed();
    }
}
