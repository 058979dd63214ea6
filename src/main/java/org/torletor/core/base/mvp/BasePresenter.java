/*
 * Base presenter that holds its view and runs RxJava requests for it. attach must be called first:
 * it stores the view and creates the CompositeDisposable that addTask fills. detach disposes that
 * container unless the view opts out. addTask works on the IO scheduler, delivers results on the
 * main thread, and turns errors into hidden loaders, toasts and view callbacks. The class also
 * implements BaseView by forwarding each call to the stored view.
 */
package org.torletor.core.base.mvp;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.network.ApiService;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.tools.NetworkHelper;
import org.torletor.core.tools.ToastHelper;

public class BasePresenter<V extends BaseView> implements BaseView {
    private V mView;
    private WeakReference<V> mWeakReference;
    /**
     * Created by attach and disposed and nulled by detach; every addTask subscription is added
     * here.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 挂载view与presenter
     *
     * @param view 指定view
     */
    public void attach(V view) {
        // The weak reference is created only when none exists. detach clears it, so an attach
        // after a detach stores the new view.
        if (mWeakReference == null) {
            mWeakReference = new WeakReference<>(view);
        }
        mView = view;
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    public <T> void addTask(Observable<T> observable, Consumer<T> consumer) {
        // The offline check only notifies the view; the request below is still subscribed.
        if (!NetworkHelper.isNetworkConnected()) {
            getView().hideLoading();
            getView().onNoNetwork();
        }

        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        getView().hideLoading();
                        getView().hideInvisibleLoading();

                        e.printStackTrace();
                        // A SocketTimeoutException maps to onTimeout. ConnectException,
                        // UnknownHostException and any other error all map to onNoNetwork, each
                        // with its own toast. Any other error shows its toString text.
                        if (e instanceof SocketTimeoutException) {
                            ToastHelper.show("网络超时");
                            getView().onTimeout();
                        } else if (e instanceof ConnectException) {
                            getView().onNoNetwork();
                            ToastHelper.show("网络连接失败");
                        } else if (e instanceof UnknownHostException) {
                            getView().onNoNetwork();
                            ToastHelper.show("无法连接到主机");
                        } else {
                            getView().onNoNetwork();
                            ToastHelper.show(e.toString());
                        }
                    }
                });
        // Tracked so that detach can cancel it if the view goes away first.
        mCompositeDisposable.add(disposable);
    }

    /**
     * 确保链表不为空
     */
    protected static <T> List<T> avoidNull(List<T> list) {
        // Returns the same list when it is non-null, otherwise a new empty ArrayList.
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * 确保返回值不为空
     */
    protected boolean ensureNotNull(Object resource) {
        // Returns true when the value exists. On null, the view's onResourceNotFound runs, and in
        // the activity base that also finishes the activity.
        boolean isNull = resource == null;
        if (isNull) {
            getView().onResourceNotFound();
        }

        return !isNull;
    }

    protected ApiService service() {
        return RetrofitUtil.service();
    }

    public static void toast(String msg) {
        ToastHelper.show(msg);
    }

    /**
     * 判断接口返回的数据是否为空，为空时显示提示信息
     *
     * @param data 数据
     * @return true-数据为空，false-数据正常
     */
    protected boolean dataIsNull(Object data) {
        // Opposite sense to ensureNotNull: true means the data is missing.
        if (data == null) {
            ToastHelper.show("接口返回的参数为空");
        }
        return data == null;
    }

    /**
     * 断开view与presenter的连接
     */
    public void detach() {
        // Skipped when the view asks to keep tasks alive or they are already disposed. Nulling the
        // field makes the next attach create a fresh container.
        if (!getView().noDisposeAfterDetach() && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        mWeakReference = null;
    }

    /**
     * 获取presenter对应的view
     *
     * @return 返回
     */
    public V getView() {
        // Refreshes mView from the weak reference. Requires a prior attach, because detach sets
        // the reference to null.
        mView = mWeakReference.get();
        return mView;
    }

    @Override
    public Context getContext() {
        // This and the BaseView methods below use the mView field directly, forwarding to
        // whichever view attach or getView last stored.
        return mView.getContext();
    }

    @Override
    public void showLoading() {
        mView.showLoading();
    }

    @Override
    public void hideLoading() {
        mView.hideLoading();
    }

    @Override
    public void showLoading(CharSequence text) {
        mView.showLoading(text);
    }

    @Override
    public void showInvisibleLoading() {
        mView.showInvisibleLoading();
    }

    @Override
    public void hideInvisibleLoading() {
        mView.hideInvisibleLoading();
    }

    @Override
    public void onNoNetwork() {
        mView.onNoNetwork();
    }

    @Override
    public void onTimeout() {
        mView.onTimeout();
    }

    @Override
    public void onResourceNotFound() {
        mView.onResourceNotFound();
    }

    @Override
    public boolean isActive() {
        return mView.isActive();
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return mView.noDisposeAfterDetach();
    }
}
