package org.torletor.core.base.mvp;

import android.content.Context;

/**
 * View side of the MVP contract; BasePresenter forwards these calls to the attached view.
 */
public interface BaseView {

    Context getContext();

    void showLoading();

    void showLoading(CharSequence text);

    void hideLoading();

    /**
     * Blocks user input without showing anything.
     */
    void showInvisibleLoading();

    void hideInvisibleLoading();

    void onNoNetwork();

    void onTimeout();

    /**
     * The resource the screen is about was not found or has been deleted.
     */
    void onResourceNotFound();

    /**
     * Whether the view can still be updated.
     */
    boolean isActive();

    /**
     * True keeps the presenter's running tasks alive after the view detaches.
     */
    boolean noDisposeAfterDetach();
}
