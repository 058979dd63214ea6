/*
 * Gives a web bridge the BaseView contract, so helpers that expect a view can show progress
 * through it. One loading dialog and one invisible loading dialog are built from the given context
 * in the constructor. The show and hide calls act only when the dialog's showing state has to
 * change, so calling either one twice has no further effect. isActive treats an Activity context
 * as active until it is finishing or destroyed, and any other context as always active.
 */
package io.miao.ydchat.tools.js;

import android.app.Activity;
import android.content.Context;

import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.widgets.dialog.InvisibleLoadingDialog;
import org.torletor.core.widgets.dialog.LoadingDialog;

public class BaseJsBridge implements BaseView {

    private Context context;
    private LoadingDialog loadingDialog;
    private InvisibleLoadingDialog invisibleLoadingDialog;

    /**
     * The dialogs are built immediately, so the context passed here must be able to create
     * dialogs.
     */
    public BaseJsBridge(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        loadingDialog = new LoadingDialog.Builder(context).build();
        invisibleLoadingDialog = new InvisibleLoadingDialog.Builder(context).build();
        // Only the visible loading dialog is made non-cancelable, so a back press cannot close it
        // and hideLoading has to.
        loadingDialog.setCancelable(false);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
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
    public void showLoading(CharSequence sequence) {
        if (null == loadingDialog) {
            return;
        }
        // The text is set even when the dialog is already showing, so a second call changes the
        // message on screen.
        loadingDialog.setText(sequence);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showInvisibleLoading() {
        if (null == invisibleLoadingDialog){
            return;
        }
        if (!invisibleLoadingDialog.isShowing()){
            invisibleLoadingDialog.show();
        }
    }

    @Override
    public void hideInvisibleLoading() {
        if (null == invisibleLoadingDialog){
            return;
        }

        if (invisibleLoadingDialog.isShowing()){
            invisibleLoadingDialog.dismiss();
        }
    }

    @Override
    public void onNoNetwork() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onResourceNotFound() {

    }

    @Override
    public boolean isActive() {
        return context instanceof Activity ? !((Activity) context).isDestroyed() && !((Activity) context).isFinishing() : true;
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return false;
    }
}
