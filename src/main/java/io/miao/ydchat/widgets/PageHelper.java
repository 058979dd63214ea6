package io.miao.ydchat.widgets;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.base.mvp.MVPObservable;
import org.torletor.core.base.mvp.MVPObserver;
import org.torletor.core.widgets.DataStateLayout;

/**
 * Drives page-based loading for a list shown in a SmartRefreshLayout and a DataStateLayout. It
 * tracks the page, writes results into the shared data list and switches the state layout, while
 * the screen decides what to request through its listeners.
 * <p>
 * Unlike {@link FastPageHelper}, refresh, load-more and try-again each have their own listener,
 * and the screen can decide when the empty and error layouts may appear.
 */
public class PageHelper<T> implements MVPObserver, DataStateLayout.OnTryAgainListener {
    private List<T> dataList;
    private DataStateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * Pages start at 1; page 1 means the list is replaced instead of appended to.
     */
    private int page = 1;

    /**
     * True while a load-more request is out, so a failure can step the page back and the next
     * load-more asks for the same page again.
     */
    private boolean loadingMore;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnTryAgainListener onTryAgainListener;
    private ShowEmptyLayoutCondition showEmptyLayoutCondition;
    private ShowErrorLayoutCondition showErrorLayoutCondition;

    public PageHelper(MVPObservable observable) {
        // Registers so onNoNetwork and onTimeout arrive from the observable. The observable holds
        // observers weakly, so the screen must keep this helper in a field.
        observable.registerObserver(this);
    }

    public static <T> PageHelper<T> inject(MVPObservable observable) {
        return new PageHelper<>(observable);
    }

    /**
     * This list is changed in place: cleared on page 1 and appended to otherwise. Give the same
     * instance to the adapter.
     */
    public PageHelper<T> setDataList(List<T> dataList) {
        this.dataList = dataList;
        return this;
    }

    public PageHelper<T> setupDataStateLayout(DataStateLayout stateLayout) {
        this.stateLayout = stateLayout;
        if (stateLayout != null) {
            stateLayout.setOnTryAgainListener(this);
        }
        return this;
    }

    public PageHelper<T> setupRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::dispatchRefresh);
            refreshLayout.setOnLoadMoreListener(this::dispatchLoadMore);
        }
        return this;
    }

    public PageHelper<T> setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        return this;
    }

    public PageHelper<T> setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    public PageHelper<T> setOnTryAgainListener(OnTryAgainListener onTryAgainListener) {
        this.onTryAgainListener = onTryAgainListener;
        return this;
    }

    public PageHelper<T> setShowEmptyLayoutCondition(ShowEmptyLayoutCondition condition) {
        this.showEmptyLayoutCondition = condition;
        return this;
    }

    public PageHelper<T> setShowErrorLayoutCondition(ShowErrorLayoutCondition condition) {
        this.showErrorLayoutCondition = condition;
        return this;
    }

    private void dispatchRefresh(@NonNull RefreshLayout layout) {
        // A pull to refresh always starts again from the first page.
        resetPage();
        if (onRefreshListener == null) {
            layout.finishRefresh();
            return;
        }
        onRefreshListener.onRefresh(layout);
    }

    private void dispatchLoadMore(@NonNull RefreshLayout layout) {
        if (onLoadMoreListener == null) {
            layout.finishLoadMore();
            return;
        }
        // Incremented before the request, so the listener reads the next page through getPage().
        page++;
        loadingMore = true;
        onLoadMoreListener.onLoadMore(layout);
    }

    @Override
    public void onTryAgain() {
        showLoading();
        if (onTryAgainListener != null) {
            onTryAgainListener.onTryAgain();
        }
    }

    public void handleResultData(List<T> resultData) {
        handleResultData(resultData, null);
    }

    public void handleResultData(List<T> resultData, OnHandleCompletedCallback callback) {
        stopRefreshing();
        loadingMore = false;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Null and empty results are treated the same way.
        boolean isEmpty = resultData == null || resultData.isEmpty();
        if (page == 1) {
            // Cleared even when the first page comes back empty, so an empty refresh empties the
            // list.
            dataList.clear();
        }
        if (isEmpty) {
            if (refreshLayout != null) {
                // An empty page turns load-more off until resetPage.
                refreshLayout.setNoMoreData(true);
            }
            if (needShowEmpty()) {
                showEmpty();
            } else {
                showContent();
            }
        } else {
            dataList.addAll(resultData);
            showContent();
        }
        // Runs after the list has been updated, for example so the adapter can be notified.
        if (callback != null) {
            callback.onHandleCompleted();
        }
    }

    /**
     * Without a condition the empty layout appears only when nothing is left in the list, that is
     * for an empty first page.
     */
    private boolean needShowEmpty() {
        if (showEmptyLayoutCondition != null) {
            return showEmptyLayoutCondition.needShowEmpty();
        }
        return dataList == null || dataList.isEmpty();
    }

    /**
     * Without a condition the error layout appears only when the first page fails; a later page
     * failing only closes the footer and keeps the rows already shown.
     */
    private boolean needShowError() {
        if (showErrorLayoutCondition != null) {
            return showErrorLayoutCondition.needShowError();
        }
        return page <= 1;
    }

    private void handleFailure() {
        stopRefreshing();
        boolean showError = needShowError();
        if (loadingMore) {
            // The failed page was never loaded, so the next load-more asks for it again.
            loadingMore = false;
            if (page > 1) {
                page--;
            }
        }
        if (showError && stateLayout != null) {
            stateLayout.showErrorLayout();
        }
    }

    private void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoadingLayout();
        }
    }

    private void showEmpty() {
        if (stateLayout != null) {
            stateLayout.showEmptyLayout();
        }
    }

    private void showContent() {
        if (stateLayout != null) {
            stateLayout.showContentLayout();
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
        }
    }

    public void resetPage() {
        if (refreshLayout != null) {
            // Turns load-more back on after an earlier empty page switched it off.
            refreshLayout.setNoMoreData(false);
        }
        loadingMore = false;
        page = 1;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onNoNetwork() {
        handleFailure();
    }

    @Override
    public void onTimeout() {
        handleFailure();
    }

    public interface OnRefreshListener {
        void onRefresh(@NonNull RefreshLayout refreshLayout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(@NonNull RefreshLayout refreshLayout);
    }

    public interface OnTryAgainListener {
        void onTryAgain();
    }

    public interface ShowEmptyLayoutCondition {
        boolean needShowEmpty();
    }

    public interface ShowErrorLayoutCondition {
        boolean needShowError();
    }

    public interface OnHandleCompletedCallback {
        void onHandleCompleted();
    }
}
