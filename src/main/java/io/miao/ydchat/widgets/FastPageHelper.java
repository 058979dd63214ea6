/*
 * Drives paged list loading: refresh, load-more and retry each adjust the page counter and then
 * ask the caller to fetch through RequestDataCallback. The caller reads getPage(), runs the
 * request and hands the result to handleResultData. That method clears the list for page 1,
 * appends results and switches the state layout. As a registered MVP observer it also rolls back a
 * failed load-more page on no-network or timeout. The list from setData is changed in place and
 * must be set before any result arrives.
 */
package io.miao.ydchat.widgets;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.miao.ydchat.tools.interfaces.Callback;

import java.util.List;

import org.torletor.core.base.mvp.MVPObservable;
import org.torletor.core.base.mvp.MVPObserver;
import org.torletor.core.widgets.DataStateLayout;

public class FastPageHelper<DATA> implements OnRefreshListener, OnLoadMoreListener, MVPObserver, DataStateLayout.OnTryAgainListener {
    private List<DATA> data;
    private DataStateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * One-based page number; page 1 means the list is being replaced.
     */
    private int page = 1;
    /**
     * True from a load-more request until its result or failure, so a failure knows to step the
     * page back.
     */
    private boolean loadingMore;

    private final int size = 16;

    private RequestDataCallback requestDataCallback;

    /**
     * Registering with the observable is how request failures reach onNoNetwork and onTimeout.
     */
    public FastPageHelper(MVPObservable observable) {
        observable.registerObserver(this);
    }

    public static <T> FastPageHelper<T> inject(MVPObservable observable) {
        return new FastPageHelper<>(observable);
    }

    public FastPageHelper<DATA> setData(List<DATA> data) {
        this.data = data;
        return this;
    }

    public FastPageHelper<DATA> setDataStateLayout(DataStateLayout stateLayout) {
        this.stateLayout = stateLayout;
        this.stateLayout.setOnTryAgainListener(this);
        return this;
    }

    public FastPageHelper<DATA> setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);
        return this;
    }

    public FastPageHelper<DATA> setRequestDataCallback(RequestDataCallback requestDataCallback) {
        this.requestDataCallback = requestDataCallback;
        return this;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (requestDataCallback == null) {
            return;
        }
        // Resetting to page 1 makes handleResultData clear the old items before adding fresh ones.
        resetPage();
        requestDataCallback.requestData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (requestDataCallback == null) {
            return;
        }
        // The page advances before the request, so getPage() inside requestData already returns
        // the page to fetch.
        page++;
        loadingMore = true;
        requestDataCallback.requestData();
    }

    @Override
    public void onTryAgain() {
        if (requestDataCallback == null) {
            return;
        }
        // Retry keeps the current page and shows the loading layout while the request runs.
        showLoading();
        requestDataCallback.requestData();
    }

    public void handleResultData(List<DATA> resultData, Callback callback) {
        loadingMore = false;
        stopRefreshing();
        // Null and empty results are handled the same way.
        boolean isEmpty = resultData == null || resultData.isEmpty();
        if (page == 1) {
            data.clear();
        }
        // An empty result marks that there is no more data. On page 1 it also shows the empty
        // layout; on later pages the loaded items stay.
        if (isEmpty) {
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(true);
            }
            if (page == 1) {
                showEmpty();
            }
        } else {
            data.addAll(resultData);
            if (stateLayout != null) {
                stateLayout.showContentLayout();
            }
        }
        // Runs after the list has been changed, for empty and non-empty results alike.
        if (callback != null) {
            callback.callback();
        }
    }

    private void showLoading() {
        if (stateLayout == null) {
            return;
        }
        stateLayout.showLoadingLayout();
    }

    private void showEmpty() {
        if (stateLayout == null) {
            return;
        }
        stateLayout.showEmptyLayout();
    }

    private void showError() {
        if (stateLayout == null) {
            return;
        }
        // A failure on a later page leaves the loaded content visible, and only a first-page
        // failure shows the error layout. showError runs before the page is rolled back, so a
        // failed load-more of page 2 still counts as a later page.
        if (page <= 1) {
            stateLayout.showErrorLayout();
        }
    }

    private void stopRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.closeHeaderOrFooter();
    }

    public void resetPage() {
        if (refreshLayout != null) {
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
        stopRefreshing();
        showError();
        if (loadingMore) {
            // The failed page was never loaded, so the next load-more asks for it again.
            loadingMore = false;
            page--;
        }
    }

    @Override
    public void onTimeout() {
        stopRefreshing();
        showError();
        // Same rollback as onNoNetwork: if load-more moved the page from 2 to 3, the timeout puts
        // it back to 2.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
    }

    public interface RequestDataCallback {
        void requestData();
    }
}
