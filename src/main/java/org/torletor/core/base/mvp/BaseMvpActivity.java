/*
 * Base MVP screen for activities. init builds a non-cancelable loading dialog and an invisible
 * loading dialog, then creates the subclass's presenter and attaches itself as that presenter's
 * view. The presenter drives the loading methods. Timeout and no-network reports are passed on to
 * observers added through registerObserver. onDestroy detaches the presenter, drops the observers
 * and dismisses both dialogs.
 */
package org.torletor.core.base.mvp;

import android.content.Context;
import android.graphics.Color;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.dialog.InvisibleLoadingDialog;
import org.torletor.core.widgets.dialog.LoadingDialog;

public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView, MVPObservable {
    private P presenter;
    private LoadingDialog loadingDialog;
    private InvisibleLoadingDialog invisibleLoadingDialog;

    private MVPObserveHelper lifecycleHelper = new MVPObserveHelper();

    @Override
    protected void init() {
        setNavigationBarColor(Color.BLACK);
        loadingDialog = new LoadingDialog.Builder(this).build();
        invisibleLoadingDialog = new InvisibleLoadingDialog.Builder(this).build();
        loadingDialog.setCancelable(false);

        // The dialogs are built before the presenter is attached. The cast is unchecked, so a
        // subclass is expected to implement V itself.
        presenter = createPresenter();
        presenter.attach((V) this);
    }

    protected abstract P createPresenter();

    @Override
    public void registerObserver(MVPObserver observer) {
        lifecycleHelper.add(observer);
    }

    /**
     * Throws until init has assigned the presenter, whereas the fragment bases return null in that
     * case.
     */
    public P getPresenter() {
        if (presenter == null) {
            throw new IllegalStateException("The presenter is not initiated.");
        }

        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
    }

    @Override
    public void showLoading(CharSequence text) {
        if (null == loadingDialog) {
            return;
        }
        // The text is replaced even while the dialog is already open, so a repeated call only
        // relabels it. The null check above ignores calls made before init.
        loadingDialog.setText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null == loadingDialog) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showInvisibleLoading() {
        if (null == invisibleLoadingDialog) {
            return;
        }
        if (!invisibleLoadingDialog.isShowing()) {
            invisibleLoadingDialog.show();
        }
    }

    @Override
    public void hideInvisibleLoading() {
        if (null == invisibleLoadingDialog) {
            return;
        }
        if (invisibleLoadingDialog.isShowing()) {
            invisibleLoadingDialog.dismiss();
        }
    }

    @Override
    public void onNoNetwork() {
        // Network events are not handled by the activity itself but are fanned out to every
        // registered observer that is still valid.
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_NO_NETWORK);
    }

    @Override
    public void onTimeout() {
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity's noDisposeAfterDetach returns false, so detach disposes the presenter's
        // pending tasks before the observers are cleared.
        presenter.detach();
        lifecycleHelper.clear();
        hideLoading();
        hideInvisibleLoading();
    }

    @Override
    public boolean isActive() {
        // Stays true while the activity is paused or finishing, and turns false only once it is
        // destroyed.
        return !isDestroyed();
    }

    /**
     * 本界面需要相关资源未找到或已删除时的界面
     */
    @Override
    public void onResourceNotFound() {
        // Unlike the fragment bases, the activity also finishes itself after the toast.
        ToastHelper.show("资源未找到或已删除");
        finish();
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return false;
    }
}
