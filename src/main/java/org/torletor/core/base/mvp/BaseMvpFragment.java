/*
 * Plain-fragment version of the same MVP view base. init creates the two loading dialogs and
 * attaches a newly created presenter. The loading methods show or dismiss those dialogs on
 * request. Timeout and no-network reports are fanned out to observers registered with
 * registerObserver. onDestroy tears down in order: detach the presenter, clear the observers, then
 * hide the dialogs.
 */
package org.torletor.core.base.mvp;

import org.torletor.core.base.BaseFragment;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.dialog.InvisibleLoadingDialog;
import org.torletor.core.widgets.dialog.LoadingDialog;

public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView, MVPObservable {
    private P presenter;
    private LoadingDialog loadingDialog;
    private InvisibleLoadingDialog invisibleLoadingDialog;

    private MVPObserveHelper lifecycleHelper = new MVPObserveHelper();

    @Override
    protected void init() {
        loadingDialog = new LoadingDialog.Builder(getContext()).build();
        invisibleLoadingDialog = new InvisibleLoadingDialog.Builder(getContext()).build();
        loadingDialog.setCancelable(false);

        presenter = createPresenter();
        // The cast is unchecked; a subclass is expected to implement V.
        presenter.attach((V) this);
    }

    protected abstract P createPresenter();

    @Override
    public void registerObserver(MVPObserver observer) {
        lifecycleHelper.add(observer);
    }

    public P getPresenter() {
        // No null guard: returns null before init.
        return presenter;
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
    }

    @Override
    public void showLoading(CharSequence text) {
        // Null until init, so early calls are ignored.
        if (null == loadingDialog) {
            return;
        }
        // Setting the text first lets a repeated call relabel an open dialog without showing it
        // twice.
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
        // Example: an addTask request failing with ConnectException calls this method, which calls
        // onNoNetwork on each live observer.
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_NO_NETWORK);
    }

    @Override
    public void onTimeout() {
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_TIME_OUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detach reads this fragment's noDisposeAfterDetach, which is false, so the presenter
        // disposes its subscriptions.
        presenter.detach();
        lifecycleHelper.clear();
        hideLoading();
        hideInvisibleLoading();
    }

    @Override
    public boolean isActive() {
        // Both conditions must hold; isInitialized comes from the base fragment.
        return isAdded() && isInitialized();
    }

    /**
     * 本界面需要相关资源未找到或已删除时的界面
     */
    @Override
    public void onResourceNotFound() {
        ToastHelper.show("资源未找到或已删除");
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return false;
    }
}
