/*
 * Base for an emoticon-panel tab that is also an MVP view. The first obtainTabPager inflates the
 * layout, creates the presenter, attaches this tab to it, then runs init and initView, and later
 * calls return the cached view. Loading data is deferred to the first onTableSelected, which runs
 * initData once. detach detaches the presenter at most once and turns isActive false. No-network
 * and timeout events are relayed to the observers added through registerObserver, while the
 * loading hooks do nothing.
 */
package io.miao.ydchat.manager.im.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;

import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.base.mvp.MVPObservable;
import org.torletor.core.base.mvp.MVPObserveHelper;
import org.torletor.core.base.mvp.MVPObserver;
import org.torletor.core.tools.LogHelper;

public abstract class BaseTab<V extends BaseView, P extends BasePresenter<V>> implements IEmoticonTab, BaseView, MVPObservable {
    private final MVPObserveHelper lifecycleHelper = new MVPObserveHelper();

    protected final RongExtension extension;
    private View view;
    private P presenter;
    private boolean isInitialized, isDetached;

    public BaseTab(RongExtension extension) {
        this.extension = extension;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return ContextCompat.getDrawable(context, setIconRes());
    }

    @Override
    public View obtainTabPager(Context context) {
        if (view != null) return view;

        // The view is inflated with no parent, so the root's XML layout parameters are not applied
        // here.
        view = LayoutInflater.from(context).inflate(setContentLayoutRes(), null);

        presenter = createPresenter();
        // This cast is unchecked: a subclass must itself implement V, or the presenter holds a
        // view of the wrong type.
        presenter.attach((V) this);

        // init runs before initView, and both run after attach, so either may already use
        // getPresenter.
        init();
        initView();

        return view;
    }

    @Override
    public Context getContext() {
        // The context comes from the Rong extension, not from the one obtainTabPager received.
        return extension.getContext();
    }

    @Override
    public void onNoNetwork() {
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_NO_NETWORK);
    }

    @Override
    public void onTimeout() {
        lifecycleHelper.notify(MVPObserveHelper.EVENT_ON_TIME_OUT);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(CharSequence text) {

    }

    @Override
    public void showInvisibleLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideInvisibleLoading() {

    }

    @Override
    public void onResourceNotFound() {

    }

    public View getView() {
        return view;
    }

    /**
     * Usable only after obtainTabPager has inflated the view; before that it throws instead of
     * returning null.
     */
    protected <T extends View> T findViewById(@IdRes int resId) {
        if (getView() == null)
            throw new IllegalStateException("the root view is null, please check");
        return getView().findViewById(resId);
    }

    public void detach() {
        // A second call only logs, so presenter.detach and onDetached each run at most once.
        if (isDetached) {
            LogHelper.e("The tab has already detached.");
            return;
        }
        if (presenter != null)
            presenter.detach();
        isDetached = true;
        onDetached();
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return false;
    }

    @Override
    public boolean isActive() {
        return !isDetached;
    }

    @Override
    public void registerObserver(MVPObserver observer) {
        lifecycleHelper.add(observer);
    }

    protected abstract void init();

    protected abstract int setIconRes();

    protected abstract int setContentLayoutRes();

    protected abstract void initView();

    protected abstract void onDetached();

    protected abstract P createPresenter();

    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void onTableSelected(int position) {
        // The flag is set before initData, so repeated selections of this tab never reload its
        // data.
        if (!isInitialized) {
            isInitialized = true;
            initData();
        }
    }

    protected abstract void initData();

    public P getPresenter() {
        return presenter;
    }
}
