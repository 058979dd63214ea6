/*
 * Implements BaseView over a plain Context so a presenter can run without a screen, as
 * UserPresenterProxy does. The only real UI is a LoadingDialog built once in the constructor.
 * showLoading and hideLoading show and dismiss it, while isActive reports true unconditionally so
 * presenters treat this view as alive.
 */
package io.miao.ydchat.ui.home.components.helper;

import android.content.Context;

import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.widgets.dialog.LoadingDialog;

public class BaseViewImpl implements BaseView{
    private LoadingDialog loadingDialog;
    private final Context context;

    /**
     * Private, so instances come only from create. The dialog is made non-cancelable, so it stays
     * up until hideLoading dismisses it.
     */
    private BaseViewImpl(Context context){
        this.context = context;
        loadingDialog = new LoadingDialog.Builder(context)
                .build();
        loadingDialog.setCancelable(false);
    }

    public static BaseViewImpl create(Context context){
        return new BaseViewImpl(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean noDisposeAfterDetach() {
        return false;
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
    }

    @Override
    public void showLoading(CharSequence charSequence) {
        if(loadingDialog == null){
            return;
        }
        loadingDialog.setText(charSequence);
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showInvisibleLoading() {

    }

    @Override
    public void hideLoading() {
        if(loadingDialog == null){
            return;
        }
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void hideInvisibleLoading() {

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
}
