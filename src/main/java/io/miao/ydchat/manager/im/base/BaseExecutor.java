/*
 * Runs RxJava requests on the IO scheduler and delivers their results on the Android main thread,
 * optionally behind a modal loading dialog. Each live subscription is kept in the shared
 * CompositeDisposable until it ends, and errors go to the common NetExceptionHandler instead of
 * the caller.
 */
package io.miao.ydchat.manager.im.base;

import android.content.Context;

import io.miao.ydchat.network.NetExceptionHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.torletor.core.network.ApiService;
import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.widgets.dialog.LoadingDialog;

public abstract class BaseExecutor {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public <T> void addTask(Context context, boolean showLoading, Observable<T> task, Consumer<T> onSuccess) {
        // A dialog is built only when a context is given and showLoading is true. It is made
        // non-cancelable, so the user cannot dismiss it before the task answers.
        LoadingDialog loadingDialog = (context == null || !showLoading) ? null : new LoadingDialog.Builder(context).build();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        // The one-element array lets the doFinally lambda reach the Disposable that subscribe
        // returns later. doFinally then removes it from the composite once the stream ends or is
        // disposed.
        Disposable[] disposable = new Disposable[1];
        disposable[0] = task
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(
                        result -> {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            // Called on the main thread once for each emitted item, after the
                            // dialog is dismissed.
                            onSuccess.accept(result);
                        },
                        throwable -> {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            NetExceptionHandler.get().accept(throwable);
                        });
        compositeDisposable.add(disposable[0]);
    }

    protected ApiService service() {
        return RetrofitUtil.service();
    }
}
