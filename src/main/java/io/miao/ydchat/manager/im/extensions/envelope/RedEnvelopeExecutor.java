/*
 * Runs the two red envelope server calls: claiming an envelope and fetching its details, each
 * behind a loading dialog the user cannot cancel. Both methods build request params keyed by
 * bonusId, run the Retrofit call on the io scheduler and switch back to the main thread. They then
 * dismiss the dialog and parse the reply with StringRespond. Each subscription is held in one
 * shared CompositeDisposable while it runs and is removed by doFinally when it ends. Network
 * errors go to NetExceptionHandler and are not passed to the caller.
 */
package io.miao.ydchat.manager.im.extensions.envelope;

import android.content.Context;

import com.google.gson.Gson;

import io.miao.ydchat.network.NetExceptionHandler;
import io.miao.ydchat.network.StringRespond;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.ui.im.bean.EnvelopeDetails;
import io.miao.ydchat.ui.im.plugins.envelope.RedEnvelopeDetailsActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.torletor.core.network.RetrofitUtil;
import org.torletor.core.network.utils.JSONReqParams;
import org.torletor.core.widgets.dialog.LoadingDialog;

/**
 * 红包执行器
 */
public class RedEnvelopeExecutor {

    /**
     * Single shared instance reached through get(). The private constructor prevents other
     * instances, so every call shares one CompositeDisposable.
     */
    private static final RedEnvelopeExecutor instance = new RedEnvelopeExecutor();

    /**
     * Holds each request that is still running. An entry is added after subscribe returns and
     * removed by doFinally on completion, error or disposal.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RedEnvelopeExecutor() {

    }
    public static RedEnvelopeExecutor get() {
        return instance;
    }

    /**
     * 领取红包
     */
    public void pickUpEnvelope(Context context, String bonusId) {
        JSONReqParams reqParams = JSONReqParams.construct().put("bonusId", bonusId);
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context).build();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // A one-slot array lets the doFinally lambda read the Disposable that subscribe returns. A
        // plain local could not be assigned after the lambda has captured it.
        Disposable[] disposable = new Disposable[1];
        disposable[0] = RetrofitUtil.service().getBonus(reqParams.getEncryptedJSONString(),
                reqParams.getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(respond -> {
                    // The dialog is dismissed first on both the success and the error path, so it
                    // never outlives the request.
                    loadingDialog.dismiss();
                    StringRespond stringRespond = StringRespond.parse(respond, context);
                    if (stringRespond.isOK()) {
                        RedEnvelopeDetailsActivity.start(context, bonusId);
                    } else {
                        // A failed claim still opens the details screen for this bonusId, and the
                        // server's message is then shown on top of it.
                        RedEnvelopeDetailsActivity.start(context, bonusId);
                        stringRespond.showMessage();
                    }
                }, throwable -> {
                    NetExceptionHandler.get().accept(throwable);
                    loadingDialog.dismiss();
                });
        compositeDisposable.add(disposable[0]);
    }

    /**
     * 获取红包详情
     */
    public void getEnvelopeDetails(Context context, String bonusId, Callback1<EnvelopeDetails> callback) {
        JSONReqParams reqParams = JSONReqParams.construct().put("bonusId", bonusId);
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context).build();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        Disposable[] disposable = new Disposable[1];
        disposable[0] = RetrofitUtil.service().getBonusDetail(reqParams.getEncryptedJSONString(),
                reqParams.getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> compositeDisposable.remove(disposable[0]))
                .subscribe(respond -> {
                    loadingDialog.dismiss();
                    StringRespond stringRespond = StringRespond.parse(respond, context);
                    if (stringRespond.isOK()) {
                        // Only an OK reply reaches the callback, with data parsed by Gson into
                        // EnvelopeDetails. On a failed reply or a network error the callback is
                        // never called.
                        EnvelopeDetails details = new Gson().fromJson(stringRespond.data, EnvelopeDetails.class);
                        callback.callback(details);
                    } else {
                        stringRespond.showMessage();
                    }
                }, throwable -> {
                    NetExceptionHandler.get().accept(throwable);
                    loadingDialog.dismiss();
                });
        compositeDisposable.add(disposable[0]);
    }
}
